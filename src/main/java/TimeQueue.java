/*
 * Stores search results by long key, up to a size threshold. When built with mode 1, it also keeps
 * a TreeMap from priority to key so that a full table can evict its lowest-priority entry for a
 * higher one. Without that map, a full table refuses new keys.
 */
import java.util.TreeMap;

public class TimeQueue {
public LongHashMap table = new LongHashMap();
public TreeMap priorities;
public long  count;
public float threshold;
public int capacity;

public final Object insert(long key, int depth,int sDepth, Object value) {
  Object previous;
  boolean insertIt;
  // A priority is depth plus sDepth/1000, minus (count mod period)/10^12. For example, depth 5,
  // sDepth 20 and count 3 give 5.02 - 3e-12. Later inserts with the same depths therefore get
  // slightly lower and distinct priorities.
  long period = 1000000000;
  // priority from depth and sub-depth, lowered slightly with every insertion
  double priority=(depth+sDepth/1000.0)-(count%period)/(1000.0*period);

  insertIt=true;

  // Once full: with priorities, the lowest entry is evicted only when the new priority exceeds it;
  // otherwise the insert is refused and null is returned.
  if(table.size()>=threshold) 
    if(priorities==null) insertIt=false;
    else if(priority>(Double)priorities.firstKey()) {
      if(table.remove((Long)(priorities.get(priorities.firstKey())))==null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
      if(priorities.remove(priorities.firstKey())==null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
      if(table.size()!=priorities.size()) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
    }
    else insertIt=false;

  if(insertIt) {
    if(priorities!=null) {
      // A key stored before gives up its old priority, so each key has one entry in both maps.
      if(table.get(key)!=null) priorities.values().remove(new Long(key));
      previous= priorities.put(new Double(priority),new Long(key));
      if(previous!=null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");}
    }
    // Returns the value this key held before, or null.
    previous= table.put(key,value);
    if(previous!=null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
    if(priorities!=null&&table.size()!=priorities.size()) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
    count++;
    return previous;
  }
  else return null;
}

public final Object retrieve (long key) {
  return table.get(key);
}

public final int  size() {return table.size();}
/**
 * Resetting count restarts the small priority offsets from zero.
 */
public final void  clear() { table.clear(); if(priorities!=null) priorities.clear(); count=0;}

public TimeQueue(int capacity, float threshold, int mode) {
  if(mode==1) priorities=new TreeMap();
  count=0;
  this.threshold=threshold;
  this.capacity=capacity;
}
}
