/*
 * Stores values under keys that a TreeMap keeps sorted, each key holding a list of its values in
 * put order, so one key can carry several values, duplicates included. A separate counter tracks
 * the total number of values across all lists. put and the remove methods adjust it, and the
 * remove methods drop a key once its list is emptied. Values can be read or removed at either end
 * of the key order, and elements() walks all values key by key.
 */
package de.daltalia.abstracttools;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Class implementing a Collection of values stored under sorted keys; the values of each key
 * keep their entry order.
 *
 *
 */
public class TreeCollection<K,V>
{
    /**
     * Maps each key to its values in put order.
     */
    private TreeMap<K,LinkedList<V> > data;
    /**
     * Total number of values over all lists, as opposed to keySize, which counts keys.
     */
    private int size;

    public TreeCollection()
    {
        clear();
    }

    public void clear()
    {
        data=new TreeMap<K,LinkedList<V> >();
        size=0;
    }

    /**
     * Linear search over every list using equals.
     */
    public boolean containsValue(V v)
    {
        LinkedList l;
        for (Iterator iterator=data.values().iterator();iterator.hasNext();)
        {
            l=(LinkedList)iterator.next();
            if(l.contains(v))
                return true;
        }

        return false;
    }

    public boolean containsKey(K key)
    {
        return data.keySet().contains(key);
    }

    public Enumeration<V> elements()
    {
        return new TreeCollectionEnumerator<V>();
    }

    @Override
    public boolean equals(Object o)
    {
       if (o==null)
           return false;
        if (!(o instanceof TreeCollection))
            return false;
        TreeCollection other=(TreeCollection) o;
        // Equal means the same number of keys and, for each key, lists equal element by element in
        // the same order, so duplicates and order both count.
        if (other.data.keySet().size()!=data.keySet().size())
            return false;
        K key;
        LinkedList s;
        for (Iterator iterator=data.keySet().iterator();iterator.hasNext();)
        {
            key=(K)iterator.next();
            s=other.get(key);
            if (s==null)
                return false;
            if (!s.equals(data.get(key)))
                return false;

        }
        return true;

    }

    @Override
    public int hashCode()
    {
        return data.hashCode();
    }


    /**
     * Returns the stored list itself, or null for an unknown key.
     */
    public LinkedList<V> get(K key)
    {
        return data.get(key);
    }

    public int getNumberOfEntries(K key)
    {
        LinkedList<V> s=data.get(key);
        if (s==null)
            return 0;
        else return s.size();
    }


    public int keySize()
    {
        return data.size();
    }


    public int valueSize()
    {
        return this.size;
    }

    public V getFirstEntry()
    {
        // Starts at the smallest key and steps to higher keys while a list is empty, returning the
        // earliest-put value of the first non-empty list, or null if there is none.
        Map.Entry<K,LinkedList<V>> e =data.firstEntry();
        if (e==null)
            return null;
        LinkedList<V> l=e.getValue();
        while (l.size()==0&&e!=null)
        {
            e=data.higherEntry(e.getKey());
            if (e==null)
                return null;
            else
                l=e.getValue();
        }
        return l.getFirst();

    }


    /**
     * Searches downward from the largest key but, like getFirstEntry, takes the first value of the
     * list: with put(5,"a") and then put(5,"b") as the only entries, it returns "a".
     */
    public V getLastEntry()
    {
        Map.Entry<K,LinkedList<V>> e =data.lastEntry();
        if (e==null)
            return null;

        LinkedList<V> l=e.getValue();

        while (l.size()==0&&e!=null)
        {
            e=data.lowerEntry(e.getKey());
            if (e==null)
                return null;
            else
                l=e.getValue();

        }
        return l.getFirst();
    }


    public V removeFirstEntry()
    {
        Map.Entry<K,LinkedList<V>> e=data.firstEntry();
        if (e==null)
            return null;
        LinkedList<V> l=e.getValue();
        V first=l.getFirst();
        l.removeFirst();
        // Removing a key's last value also removes the key, so empty lists do not stay in the map.
        if (l.size()==0)
            data.remove(e.getKey());
        size--;

        return first;
    }

    /**
     * Takes the largest key but the earliest-put value of its list, matching getLastEntry.
     */
    public V removeLastEntry()
    {
        Map.Entry<K,LinkedList<V>> e=data.lastEntry();
        if (e==null)
            return null;
        LinkedList<V> l=e.getValue();
        V first=l.getFirst();
        l.removeFirst();
        if (l.size()==0)
            data.remove(e.getKey());
        size--;

        return first;
    }


    public Iterator<K> keys()
    {
        return data.keySet().iterator();
    }

    public Set<K> keySet()
    {
        return data.keySet();
    }

    /**
     * Each key of the map adds one value.
     */
    public void putAll(Map<? extends K,? extends V> t) {
        K key;
        V value;
        for (Iterator<? extends K> iterator=t.keySet().iterator();iterator.hasNext();)
        {
            key=iterator.next();
            value=t.get(key);
            put(key,value);
        }

    }


    /**
     * Appends, so values under one key keep their put order and duplicates are kept.
     */
    public void put(K key,V value)
    {
        LinkedList<V> s=data.get(key);
        if (s==null)
            s=new LinkedList<V>();
        s.add(value);
        size++;
        data.put(key,s);
    }

    public void remove(K key) {
        // The whole list leaves the count at once.
        LinkedList l=data.get(key);
        if (l!=null)
            size-=l.size();
        data.remove(key);
    }


    /**
     * Removes every occurrence of the value under every key.
     */
    public void removeValue(V value) {
        K key;
        LinkedList<V> s;

        // Emptied keys are collected and removed after the loop, because removing from the map
        // while its key iterator runs would throw ConcurrentModificationException.
        LinkedList<K> keysToRemove=new LinkedList<K>();

        for (Iterator<K> iterator=data.keySet().iterator();iterator.hasNext();)
        {
            key=iterator.next();
            s=data.get(key);
            if (s!=null)
            {
                while (s.remove(value))
                    size--;
                if (data.get(key).size()==0)
                    keysToRemove.add(key);
            }
        }

        for (Iterator<K> iterator=keysToRemove.iterator();iterator.hasNext();)
        {
            data.remove(iterator.next());
        }
    }

    /**
     * Every occurrence under key goes, and the key goes too once its list is empty.
     */
    public void removeValue(K key,V value) {

        LinkedList<V> s;

        s=data.get(key);
        if (s!=null)
        {
            while (s.remove(value))
                size--;
            if (data.get(key).size()==0)
                data.remove(key);
            return;
        } else
            return;

    }

    public boolean isEmpty()
    {
        if (size==0)
            return true;
        else
            return false;
    }

    /**
     * removeValue drops all copies, so a value stored twice under oldKey ends up once under
     * newKey, and valueSize falls by one.
     */
    public void changeKey(K oldKey,K newKey,V value)
    {
        removeValue(oldKey,value);
        put(newKey,value);

    }

    public void changeKey(K oldKey,K newKey)
    {
        // The list is taken before remove drops the key. Its values are then appended under newKey
        // in their old order, after any values already stored there. An unknown oldKey moves nothing.
        LinkedList<V> l=data.get(oldKey);
        remove(oldKey);
        if (l==null)
            return;
        for (Iterator<V>iterator=l.iterator();iterator.hasNext();)
        {
            put(newKey,iterator.next());
        }
    }

    /**
     * Walks the keys in order and each key's list in put order, holding one iterator over the keys
     * and one over the current list.
     */
    private class TreeCollectionEnumerator<E> implements Enumeration<E>
    {

        private Iterator<K> keyIterator;
        private Iterator<V> listIterator;

        public TreeCollectionEnumerator()
        {
            keyIterator=data.keySet().iterator();
            // An empty collection leaves listIterator null, which both methods below check.
            if (keyIterator.hasNext())
                listIterator=data.get(keyIterator.next()).iterator();


        }

        public boolean hasMoreElements()
        {
            if (listIterator!=null&&listIterator.hasNext())
            {

                return true;
            } else if (keyIterator.hasNext())
            {

                return true;
            } else
            {

                return false;
            }
        }

        public E nextElement()
        {
            if (listIterator!=null&&listIterator.hasNext())
            {

                return (E) listIterator.next();
            } else if (keyIterator.hasNext())
            {

                // Moves on to the next key's list and tries again; once all keys are used up, null
                // is returned.
                listIterator=data.get(keyIterator.next()).iterator();
                return nextElement();
            } else
            {

                return null;
            }

        }



    }
}
