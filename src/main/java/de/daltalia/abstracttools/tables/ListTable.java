/*
 * Keeps DataRecords in a CursorList and serves them through a two-way iterator. The iterator skips
 * records that the inherited filters hide or that fail a requested RecordRelation. The table
 * caches its visible size and an additive hash of its visible records, updated on each add and
 * remove. The cached size is recomputed whenever the inherited filter counter has moved since the
 * last count. clone copies every record into a new table and gives it the same ignore filters.
 */
package de.daltalia.abstracttools.tables;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.cursorlist.Cursor;
import de.daltalia.abstracttools.cursorlist.CursorList;
import de.daltalia.abstracttools.tables.relations.RecordRelation;

import java.util.Collection;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class ListTable<T> extends AbstractTable<T> {
	
	private CursorList<DataRecord<T>> list;
	private int size;
	/**
	 * Field initializers run after the superclass constructor, so this captures the counter as it
	 * stands at construction.
	 */
	private int filterCounterWhenLastComputedSize = filterChangeCounter;
	
	private int hashValue;
	
	private class ListTableIterator implements TwoWayIterator<DataRecord<T>>{

		RecordRelation wantedAttribute;
		private Cursor<DataRecord<T>> current;
		private Cursor<DataRecord<T>> lastReturned;
		private int index;
		
		public ListTableIterator(RecordRelation filter) {
			current = list.getPreFirstElement();
			lastReturned = null;
			index = 0;
			if(filter == null){
				// Without a filter, a relation from getTrueRelation on the table type is used in
				// its place.
				wantedAttribute = RecordRelation.getTrueRelation(type);
			} else {
				wantedAttribute = filter;
			}

		}
		
		private void moveForwardOverFiltered(){
			if(current != null){
				// Advances only while the next record is hidden or fails the relation, leaving
				// current just before the next wanted record.
				while((current).hasNext() && (isFiltered(current.getNext().data) 
						|| !wantedAttribute.isTrue(current.getNext().data))) {
					current = current.getNext();
				}
			}
		}
		
		private void moveBackwardOverFiltered(){
			if(current != null){
				while((current).hasPrevious() && (isFiltered(current.getPrevious().data) 
						|| !wantedAttribute.isTrue(current.getPrevious().data))) {
					current = current.getPrevious();
				}
			}
		}

		public boolean hasNext() {
			return peekNext() != null;
		}

		public DataRecord<T> next() {
			moveForwardOverFiltered();
			if(current == null || !current.hasNext()){
				throw new NoSuchElementException("No next element in table.");
			}
			current = current.getNext();
			lastReturned = current;
			index++;
			return current.data;
		}

		public void remove() {
			if(lastReturned == null){
				throw new IllegalStateException();
			}
			// The removed cursor keeps its links, so the walk goes on from it.
			list.remove(lastReturned);
			// The hash and size are lowered without checking the filter state; records returned by
			// next are ones the filters did not hide at that moment.
			hashValue -= lastReturned.data.hashCode();
			size --;
			lastReturned = null;
		}

		public boolean hasPrevious() {
			return peekPrevious() != null;
		}

		public DataRecord<T> previous() {
			moveBackwardOverFiltered();
			if(current == null || !current.hasPrevious()){
				throw new NoSuchElementException("No previous element in table.");
			}
			current = current.getPrevious();
			lastReturned = current;
			index--;
			return current.data;
		}

		public DataRecord<T> peekNext() {
			// Looks ahead from a copy of the position, so the cursor itself stays.
			Cursor<DataRecord<T>> start = current;
			moveForwardOverFiltered();
			DataRecord<T> dr = (current != null && current.hasNext()) ? current.getNext().data : null;
			current = start;
			return dr;
		}
		
		public DataRecord<T> peekPrevious() {
			Cursor<DataRecord<T>> start = current;
			moveBackwardOverFiltered();
			DataRecord<T> dr = (current != null && current.hasPrevious()) ? current.getPrevious().data : null;
			current = start;
			return dr;
		}

	}

	public ListTable(CartesianProduct cp) {
		super(cp);
		list = new CursorList<DataRecord<T>>();
		size = 0;
		// Fixed seed; computeHashCode and clear use the same value, so an empty table always
		// reports it.
		hashValue = 839260155;
	}

	@Override
	public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation filter) {
		return new ListTableIterator(filter);
	}
	
	private int computeSize(){
		// A null filter means a true relation, so the count covers every record not hidden by
		// filters.
		ListTableIterator iter = new ListTableIterator(null);
		int count = 0;
		while(iter.hasNext()){
			iter.next();
			count += 1;
		}
		size = count;
		filterCounterWhenLastComputedSize = filterChangeCounter;
		return size;
	}

	@Override
	public int size() {
		if(filterCounterWhenLastComputedSize != filterChangeCounter){
			computeSize();
		}
		return size;
	}

	public void addRecord(DataRecord<T> dr) {
		if(dr.getArity() != type.size()) {
			throw new IllegalArgumentException("Illegal DataRecord for type "+type);
		}
		list.add(dr);
		// Hidden records are stored but left out of the size and hash.
		if (!isFiltered(dr)) {
			hashValue += dr.hashCode();
			size ++;
		}
	}

	/**
	 * size and hashValue are adjusted, when the list held the record, by its filter state now.
	 * They stay right only if that state matches the one it had when it was added.
	 */
	public void removeRecord(DataRecord<T> dr) {
		if(dr.getArity() != type.size()) {
			throw new IllegalArgumentException("Illegal DataRecord for type "+type);
		}
		if (list.remove(dr) && !isFiltered(dr)) {
			hashValue -= dr.hashCode();
			size --;
		}
	}
	
	
	public boolean remove(Object o){
		// The membership test keeps removeAll's loop from spinning once no copy is left.
		if(!list.contains(o)){
			return false;
		}
		removeRecord((DataRecord<T>) o);
		return true;
	}
	

	@Override
	public void sort(BinaryRelation r) {
		list.sort(r);
	}
	
	public boolean addAll(Collection<? extends DataRecord<T>> collection){
		for(DataRecord<T> dr : collection){
			addRecord(dr);
		}
		return !collection.isEmpty();
	}
	
	public boolean removeAll(Collection<?> collection){
		boolean changed = false;
		for(Object o : collection){
			// Repeats until remove finds no match, so every duplicate of each element is taken
			// out.
			while(remove(o)){
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public void clear() {
		list = new CursorList<DataRecord<T>>();
		this.clearFilters();
		// The counter is synced after clearing filters, so size returns the zero below without a
		// recount.
		filterCounterWhenLastComputedSize = filterChangeCounter;
		size = 0;
		hashValue = 839260155;
	}
	
	public <S> S[] toArray(S[] os){
		return getRecordList().toArray(os);
	}
	
	public boolean retainAll(Collection<?> collection){
		boolean changed = false;
		// A copy is walked because removeRecord changes the list during the loop.
		for(DataRecord<T> dr : new LinkedList<DataRecord<T>>(list)){
			if(!collection.contains(dr)){
				removeRecord(dr);
				changed = true;
			}
		}
		return changed;
	}

	
	public int computeHashCode(boolean recompute) {
		// Same seed as the constructor; hidden records do not count. Without recompute the cached
		// value is returned.
		if(recompute){
			hashValue = 839260155;
			for(DataRecord<T> dr : list){
				if(!isFiltered(dr)){
					hashValue += dr.hashCode();
				}
			}
		}
		return hashValue;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ListTable<T> t = new ListTable<T>(getType());
		// The ignore filters are lifted from this table while its records are copied and put back
		// afterwards, then added to the copy too; each record is cloned shallowly.
		LinkedList<RecordRelation> l = (LinkedList<RecordRelation>) getIgnoreFilters().clone();
		for(RecordRelation r : l){
			removeFilter(r);
		}
		for(DataRecord<T> r : this){
			t.addRecord((DataRecord<T>) r.clone());
		}
		for(RecordRelation r : l){
			addIgnoreFilter(r);
		}
		for(RecordRelation r : l){
			t.addIgnoreFilter(r);
		}
		return t;
	}
	
}
