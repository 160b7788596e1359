/*
 * Counts and decodes arrangements by number. It has factorials, binomial coefficients, and rank
 * decoders for permutations (getPermutation), ascending subsets (getChoiceNr) and mixed-radix
 * vectors. getSampleNrNoRepetitions splits a sample number into a subset rank (quotient by k!) and
 * a permutation rank (remainder), where k is the smaller of m and n.
 */
package de.daltalia.abstracttools;

public class Combinatorics {

	
	public static long fac(long n){
		if(n<=0)
			return 1;
		else
			return n*fac(n-1);
	}
	
	public static long binomialCoefficient(long n, long m){
		long x=1;
		// Builds the falling product n(n-1)...(n-m+1), then divides by m!, e.g. (5, 2): 5·4 = 20,
		// 20/2 = 10.
		for(long y=n;y>n-m;y--){
			x*=y;
		}
		if(fac(m)==0)
			System.out.print("");
		return x/fac(m);
	}
	
	public static long getSampleAmountNoRepetitions(long m, long n){
		if(m==n)
			return fac(n);
		if(m>n){
			long x=n;
			n=m;
			m=x;
		}
		// After the swap n is the larger, e.g. (2, 4) gives C(4, 2)·2! = 12.
		return binomialCoefficient(n,m)*fac(m);
	}
	
	public long getIndexFromSampleNrNoRepetitions(int index, long combinationNr, 
			int m, int n){
		return getSampleNrNoRepetitions(combinationNr,m,n)[index];
	}
	
	public static int[] getSampleNrNoRepetitions(long combinationNr, 
			int m, 
			int n){
		if(m==n){
			return getPermutation(m, combinationNr);
		}
		int[] result=new int[m];
		if(m>n){
			long factN=fac(n);
			long choiceNr=combinationNr/factN;
			int[] choices=getChoiceNr(m, n, choiceNr);
			int[] permutation=getPermutation(n, combinationNr%factN);
			for(int i=0;i<m;i++)
				result[i]=-1;
			// With more slots than values, the n chosen slots get the permuted values and every
			// other slot keeps -1.
			for(int i=0;i<n;i++){
				result[choices[i]]=permutation[i];
			}
			return result;
		}else{
			long factM=fac(m);
			long choiceNr=combinationNr/factM;
			int[] choices=getChoiceNr(n, m, choiceNr);
			int[] permutation=getPermutation(m, combinationNr%factM);
			// With fewer slots than values, the m chosen values land at permuted positions.
			for(int i=0;i<m;i++){
				result[permutation[i]]=choices[i];
			}
			return result;
		}
	}
	
	public static int[] getPermutation(int m, long nr){
		int[] p=new int[m];
		int[] chosen=new int[m];
		int[] facs=new int[m+1];
		
		for(int i=0;i<m;i++)
			chosen[i]=0;
		facs[0]=1;
		for(int i=1;i<=m;i++)
			facs[i]=facs[i-1]*i;
		
		for(int i=0;i<m-1;i++){
			if(m>13)
				System.out.print("");
			// Takes one factorial-base digit and skips to that many-th unchosen index, e.g. m=3
			// and nr=3 give digits 1, 1 and the result (1, 2, 0).
			long j=nr%facs[m-i]/facs[(m-i)-1];

			int count=0;
			while(chosen[count]!=0)
				count++;
			
			for(int k=0;k!=j;k++){
				count++;
				while(chosen[count]!=0)
					count++;
			}
			p[i]=count;
			chosen[count]=1;
		}
		
		for(int i=0;i<m;i++){
			if(chosen[i]==0)
				p[m-1]=i;
		}
		
		return p;
	}
	
	public static String getString(int[] p){
		String s="(";
		for(int i=0;i<p.length;i++){
			s+=p[i];
			if(i<p.length-1)
				s+=", ";
		}
		return s+")";
	}
	
	public static int[] getChoiceNr(int n, int m, long nr){
		if(m==0)
			return new int[0];
		int[] c=new int[m];
		if(n==m){
			for(int i=0;i<m;i++)
				c[i]=i;
			return c;
		}
		if(n==2){
			if(nr==0){
				c[0]=0;
			}else
				c[0]=1;
			return c;
		}else{
			long v2=binomialCoefficient(n-1,m-1);
			// The first C(n-1, m-1) ranks hold subsets containing 0; later ranks recurse on the
			// rest and shift by one, e.g. n=4, m=2, nr=4 give (1, 3).
			if(nr<v2){
				c[0]=0;
				int[] rest=getChoiceNr(n-1, m-1, nr);
				for(int i=1;
				i<m;
				i++)
					c[i]=rest[i-1]+1;
				return c;
			}else{
				int[] rest=getChoiceNr(n-1, m, nr-v2);
				for(int i=0;i<m;i++)
					c[i]=rest[i]+1;
				return c;
			}
		}
	}
	
	public static int getPermutationIndex(int m, long nr, int index){
		return getPermutation(m, nr)[index];
	}
	
	public static int[] getMixedVectorNr(long nr, int[] maxima){
		int[] result=new int[maxima.length];
		for(int i=0;i<maxima.length;i++){
			// Least significant digit first, e.g. nr=7 with maxima (2, 3) gives (1, 0).
			result[i]=(int)(nr%maxima[i]);
			nr=nr/maxima[i];
		}
		return result;
	}
	
	
}
