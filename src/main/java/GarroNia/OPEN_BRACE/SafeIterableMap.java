/*
 * Insertion-ordered map built as a doubly linked list of nodes with linear key lookup, which stays
 * consistent while it is iterated and modified. Every iterator made by iterator() or
 * iteratorWithListener() is registered in a weak map of removal listeners; remove notifies each of
 * them before unlinking a node, so they can move their position and end bound off it. Nodes are
 * immutable, so putIfAbsent never replaces a value. Equality, hashing and toString all walk the
 * entries in insertion order.
 */
package GarroNia.OPEN_BRACE;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
   /**
    * head and tail are both null when the map is empty and are the same node when it holds one
    * entry.
    */
   public Node<K, V> head;
   public Node<K, V> tail;
   /**
    * Weak keys let iterators that are no longer referenced drop out without being unregistered;
    * the values are always FALSE and are not read.
    */
   public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
   public int size = 0;

   /**
    * Linear scan from head using equals, so lookup costs one comparison per entry; returns null
    * when the key is absent, and stored keys must be non-null for the comparison.
    */
   public Node<K, V> find(K key) {
      Node<K, V> node;
      for(node = this.head; node != null && !node.key.equals(key); node = node.next) {
      }

      return node;
   }

   /**
    * The iterator is registered before it is returned, so removals made during traversal reach it.
    */
   public final SafeIterableMap<K, V>.ListenerIterator iteratorWithListener() {
      SafeIterableMap<K, V>.ListenerIterator iterator = new ListenerIterator();
      this.listeners.put(iterator, Boolean.FALSE);
      return iterator;
   }

   /**
    * Appends at the tail and counts the entry without checking for an existing key; putIfAbsent
    * performs that check first.
    */
   public final Node<K, V> append(K key, V value) {
      Node<K, V> node = new Node<>(key, value);
      ++this.size;
      Node<K, V> last = this.tail;
      if (last == null) {
         this.head = node;
      } else {
         last.next = node;
         node.prev = last;
      }

      this.tail = node;
      return node;
   }

   /**
    * Returns the stored value and keeps it when the key is present; otherwise appends the pair and
    * returns null.
    */
   public V putIfAbsent(K key, V value) {
      Node<K, V> existing = this.find(key);
      if (existing != null) {
         return existing.value;
      } else {
         this.append(key, value);
         return null;
      }
   }

   public V remove(K key) {
      Node<K, V> node = this.find(key);
      if (node == null) {
         return null;
      } else {
         --this.size;
         // let live iterators step past the node before it is unlinked
         if (!this.listeners.isEmpty()) {
            Iterator<RemovalListener<K, V>> iterator = this.listeners.keySet().iterator();

            while(iterator.hasNext()) {
               iterator.next().onNodeRemoved(node);
            }
         }

         // Unlinking patches the neighbours, or head and tail when the node sat at an end;
         // removing the only node leaves both head and tail null.
         Node<K, V> previous = node.prev;
         Node<K, V> following = node.next;
         if (previous != null) {
            previous.next = following;
         } else {
            this.head = following;
         }

         Node<K, V> after = node.next;
         if (after != null) {
            after.prev = previous;
         } else {
            this.tail = previous;
         }

         // The removed node's links are cleared so it no longer points into the list.
         node.next = null;
         node.prev = null;
         return node.value;
      }
   }

   /**
    * Equal only when the other object is a SafeIterableMap of the same size whose entries match
    * pairwise in order, so the same pairs inserted in a different order are not equal.
    */
   public final boolean equals(Object other) {
      boolean result = true;
      if (other == this) {
         result = true;
      } else {
         if (!(other instanceof SafeIterableMap)) {
            return false;
         }

         SafeIterableMap otherMap = (SafeIterableMap)other;
         if (this.size != otherMap.size) {
            return false;
         }

         Iterator<Map.Entry<K, V>> iterator = this.iterator();
         Iterator otherIterator = otherMap.iterator();

         while(true) {
            // The loop ends when either side runs out; it is a match only if both run out
            // together, and otherwise the result is false.
            if (!((SafeIterableMap.BaseIterator)iterator).hasNext() || !((SafeIterableMap.BaseIterator)otherIterator).hasNext()) {
               boolean bothFinished;
               if (!((SafeIterableMap.BaseIterator)iterator).hasNext() && !((SafeIterableMap.BaseIterator)otherIterator).hasNext()) {
                  bothFinished = true;
               } else {
                  bothFinished = false;
               }

               if (bothFinished) {
                  break;
               }

               result = false;
               break;
            }

            Map.Entry entry = (Map.Entry)((SafeIterableMap.BaseIterator)iterator).next();
            Object otherEntry = ((SafeIterableMap.BaseIterator)otherIterator).next();
            // Two null entries count as equal; otherwise the node's key and value equality
            // decides.
            if ((entry != null || otherEntry == null) && (entry == null || entry.equals(otherEntry))) {
               continue;
            }

            return false;
         }
      }

      return result;
   }

   public final int hashCode() {
      // Sum of the entry hashes, each being the key hash XOR the value hash, so insertion order
      // does not change the hash even though it does change equals.
      Iterator<Map.Entry<K, V>> iterator = this.iterator();

      int hash;
      for(hash = 0; ((SafeIterableMap.BaseIterator)iterator).hasNext(); hash += ((Map.Entry)((SafeIterableMap.BaseIterator)iterator).next()).hashCode()) {
      }

      return hash;
   }

   /**
    * Each call builds a new ascending iterator from the current head to the current tail and
    * registers it, so equals, hashCode and toString also add weakly held listeners.
    */
   public final Iterator<Map.Entry<K, V>> iterator() {
      AscendingIterator<K, V> iterator = new AscendingIterator<>(this.head, this.tail);
      this.listeners.put(iterator, Boolean.FALSE);
      return iterator;
   }

   /**
    * Produces text such as [a=1, b=2]; the separator is added only when another entry follows.
    */
   public final String toString() {
      StringBuilder builder = new StringBuilder("[");
      Iterator<Map.Entry<K, V>> iterator = this.iterator();

      while(((SafeIterableMap.BaseIterator)iterator).hasNext()) {
         builder.append(((Map.Entry)((SafeIterableMap.BaseIterator)iterator).next()).toString());
         if (((SafeIterableMap.BaseIterator)iterator).hasNext()) {
            builder.append(", ");
         }
      }

      builder.append("]");
      return builder.toString();
   }

   /**
    * Walks from head toward tail: it advances through next, and when its end bound is removed the
    * bound falls back through prev.
    */
   public static final class AscendingIterator<K, V> extends SafeIterableMap.BaseIterator<K, V> {
      public AscendingIterator(Node<K, V> start, Node<K, V> end) {
         super(start, end);
      }

      public final Node<K, V> nextOf(Node<K, V> node) {
         return node.next;
      }

      public final Node<K, V> previousOf(Node<K, V> node) {
         return node.prev;
      }
   }

   /**
    * Mirror of the ascending walk: it advances through prev and falls back through next, so it
    * expects to start at the tail and end at the head.
    */
   public static final class DescendingIterator<K, V> extends SafeIterableMap.BaseIterator<K, V> {
      public DescendingIterator(Node<K, V> start, Node<K, V> end) {
         super(start, end);
      }

      public final Node<K, V> nextOf(Node<K, V> node) {
         return node.prev;
      }

      public final Node<K, V> previousOf(Node<K, V> node) {
         return node.next;
      }
   }

   /**
    * Entry whose key and value are fixed while its links change, so setValue always throws; equals
    * and hashCode call methods on the key and value, so both must be non-null there.
    */
   public static final class Node<K, V> implements Map.Entry<K, V> {
      public final K key;
      public final V value;
      public Node<K, V> next;
      public Node<K, V> prev;

      public Node(K key, V value) {
         this.key = key;
         this.value = value;
      }

      public final boolean equals(Object other) {
         boolean result = true;
         if (other == this) {
            result = true;
         } else {
            if (!(other instanceof SafeIterableMap.Node)) {
               return false;
            }

            SafeIterableMap.Node otherNode = (SafeIterableMap.Node)other;
            if (!this.key.equals(otherNode.key) || !this.value.equals(otherNode.value)) {
               return false;
            }
         }

         return result;
      }

      public final K getKey() {
         return this.key;
      }

      public final V getValue() {
         return this.value;
      }

      /**
       * Follows the Map.Entry hash rule of key hash XOR value hash, which keeps it consistent with
       * equals on key and value.
       */
      public final int hashCode() {
         return this.key.hashCode() ^ this.value.hashCode();
      }

      public final V setValue(V value) {
         throw new UnsupportedOperationException("An entry modification is not supported");
      }

      public final String toString() {
         return this.key + "=" + this.value;
      }
   }

   /**
    * Called with a node before it is unlinked, while its prev and next still point at its
    * neighbours.
    */
   public interface RemovalListener<K, V> {
      void onNodeRemoved(SafeIterableMap.Node<K, V> node);
   }

   /**
    * Iterates from current up to and including end, with nextOf and previousOf setting the
    * direction; current becomes null once the end has been returned.
    */
   public abstract static class BaseIterator<K, V> implements Iterator, SafeIterableMap.RemovalListener<K, V> {
      public Node<K, V> current;
      public Node<K, V> end;

      public BaseIterator(Node<K, V> start, Node<K, V> end) {
         this.end = end;
         this.current = start;
      }

      // keeps the iteration range valid when one of its bounds is removed
      public final void onNodeRemoved(Node<K, V> removed) {
         Node<K, V> last = this.end;
         Node<K, V> replacement = null;
         // Removing a node that is both the position and the end bound means nothing is left to
         // visit, so iteration stops.
         if (last == removed && removed == this.current) {
            this.current = null;
            this.end = null;
         }

         Node<K, V> bound = this.end;
         // If the end bound is removed, the bound moves one step back toward the start; iterating
         // A, B, C while at A, removing C makes B the end.
         if (bound == removed) {
            this.end = this.previousOf(bound);
         }

         Node<K, V> position = this.current;
         // If the current node is removed, the iterator moves past it unless it was the end, in
         // which case iteration stops; at B with end C, removing B moves current to C.
         if (position == removed) {
            Node<K, V> limit = this.end;
            if (position != limit && limit != null) {
               replacement = this.nextOf(position);
            }

            this.current = replacement;
         }

      }

      public abstract Node<K, V> nextOf(Node<K, V> node);

      public abstract Node<K, V> previousOf(Node<K, V> node);

      public final boolean hasNext() {
         return this.current != null;
      }

      /**
       * Returns the current node and advances; once the returned node is the end bound, current
       * becomes null and hasNext turns false, so over A, B the calls return A then B.
       */
      public final Object next() {
         Node<K, V> node = this.current;
         Node<K, V> last = this.end;
         Node<K, V> following = null;
         if (node != last && last != null) {
            following = this.nextOf(node);
         }

         this.current = following;
         return node;
      }
   }

   /**
    * Iterator with no fixed end that reads the live list, so entries appended during traversal are
    * still reached; first means no node has been returned yet, so the next call starts from head.
    */
   public final class ListenerIterator implements Iterator, SafeIterableMap.RemovalListener<K, V> {
      public boolean first;
      public Node<K, V> current;

      public ListenerIterator() {
         this.first = true;
      }

      /**
       * If the node last returned is removed, the iterator steps back to its predecessor so the
       * following next yields the node after it; with no predecessor it restarts from the head.
       */
      public final void onNodeRemoved(SafeIterableMap.Node<K, V> removed) {
         if (removed == this.current) {
            SafeIterableMap.Node<K, V> previous = this.current.prev;
            this.current = previous;
            this.first = previous == null;
         }

      }

      /**
       * Before the first call it is true when the map has any entry; afterwards it is true only
       * when the last returned node has a successor.
       */
      public final boolean hasNext() {
         if (this.first) {
            if (SafeIterableMap.this.head != null) {
               return true;
            }
         } else {
            SafeIterableMap.Node<K, V> node = this.current;
            if (node != null && node.next != null) {
               return true;
            }
         }

         return false;
      }

      /**
       * Past the end this returns null instead of throwing NoSuchElementException.
       */
      public final Object next() {
         Node<K, V> node;
         if (this.first) {
            this.first = false;
            node = SafeIterableMap.this.head;
         } else {
            Node<K, V> position = this.current;
            if (position != null) {
               node = position.next;
            } else {
               node = null;
            }
         }

         this.current = node;
         return this.current;
      }
   }
}
