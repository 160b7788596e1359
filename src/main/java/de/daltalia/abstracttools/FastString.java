/*
 * A fixed-length char buffer: constructors copy or join their input, and inserts overwrite in
 * place without ever growing it. subString returns a new buffer with clamped bounds. equals
 * compares length then each char, and hashCode sums the chars, so equal buffers hash alike.
 */
package de.daltalia.abstracttools;

public class FastString {
	private char[] data;
	
	public FastString(int size){
		data=new char[size];
	}
	
	public FastString(String s){
		data=s.toCharArray();
	}

	public FastString(String s1, String s2){
		data=new char[s1.length()+s2.length()];
		char[] s1d=s1.toCharArray();
		for(int i=0;i<s1.length();i++)
			data[i]=s1d[i];
		int j=0;
		char[] s2d=s2.toCharArray();
		for(int i=s1.length();i<s1.length()+s2.length();i++){
			data[i]=s2d[j];
			j++;
		}
	}

	public FastString(char[] s1d, char[] s2d){
		data=new char[s1d.length+s2d.length];
		for(int i=0;i<s1d.length;i++)
			data[i]=s1d[i];
		int j=0;
		for(int i=s1d.length;i<s1d.length+s2d.length;i++){
			data[i]=s2d[j];
			j++;
		}
	}
	
	public FastString(char[] d){
		data=new char[d.length];
		for(int i=0;i<d.length;i++)
			data[i]=d[i];
	}
	
	public String toString(){
		return new String(data);
	}
	
	public int getSize(){
		return data.length;
	}
	
	public void insert(int offset, FastString s){
		// Overwrites from offset and stops at the buffer's end, e.g. size 5 with insert(3, "abcd")
		// writes only "ab" into positions 3 and 4.
		for(int i=offset;i<data.length&&i-offset<s.getSize();i++){
			data[i]=s.data[i-offset];
		}
	}
	
	public void insert(int offset, String s){
		char[] sd=s.toCharArray();
		for(int i=offset;i<data.length&&i-offset<sd.length;i++){
			data[i]=sd[i-offset];
		}
	}
	
	public void insertChar(int pos, char c){
		data[pos]=c;
	}
	
	public FastString subString(int from, int to){
		// Out-of-range bounds are clamped, and to at or before from gives an empty buffer.
		from=Math.max(0, from);
		to=Math.min(data.length, to);
		if(to>from){
			char[] c=new char[to-from];
			for(int i=from;i<to;i++){
				c[i-from]=data[i];
			}
			return new FastString(c);
		}else{
			return new FastString(new char[0]);
		}
	}
	
	public int hashCode(){
		int hc=0;
		for(int i=0;i<data.length;i++){
			hc+=data[i];
		}
		return hc;
	}

	public boolean equals(Object other){
		if(other instanceof FastString){
			FastString ofs=((FastString)other);
			if(ofs.data.length!=this.data.length)
				return false;
			for(int i=0;i<data.length;i++){
				if(ofs.data[i]!=data[i])
					return false;
			}
			return true;
		}else{
			return false;
		}
	}
}
