import java.util.TreeMap;

public class TimeQueue {
public LongHashMap h = new LongHashMap();
public TreeMap t;
public long  count;
public float threshold;
public int capacity;

/**
 * Once size reaches threshold, a key is added only if an ordered map exists and its priority beats
 * the lowest one, which is evicted first. Returns the value replaced for the same key, or null
 * when nothing was inserted.
 */
public final Object insert(long key, int depth,int sDepth, Object value) {
  Object pr;
  boolean insertIt;
  long f = 1000000000;
  // priority from depth and sub-depth, lowered slightly with every insertion
  double sd=(depth+sDepth/1000.0)-(count%f)/(1000.0*f);

  insertIt=true;

  if(h.size()>=threshold) 
    if(t==null) insertIt=false;
    else if(sd>(Double)t.firstKey()) {
      if(h.remove((Long)(t.get(t.firstKey())))==null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
      if(t.remove(t.firstKey())==null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
      if(h.size()!=t.size()) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
    }
    else insertIt=false;

  if(insertIt) {
    if(t!=null) {
      // A key stored before gives up its old priority, so each key has one entry in both maps.
      if(h.get(key)!=null) t.values().remove(new Long(key));
      Double d = new Double(sd);
      pr= t.put(d,new Long(key));
      if(pr!=null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");}
    }
    pr= h.put(key,value);
    if(pr!=null) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
    if(t!=null&&h.size()!=t.size()) { Solver.printErrLine("XXXXXXXXXXX"+depth+"XXXXXXXXXXXXXXXXXXX");}
    count++;
    return pr;
  }
  else return null;
}

public final Object retrieve (long key) {
  return h.get(key);
}

public final int  size() {return h.size();}
public final void  clear() { h.clear(); if(t!=null) t.clear(); count=0;}

/**
 * Only mode 1 creates the ordered map. Without it the queue refuses new keys once full.
 */
public TimeQueue(int capacity, float threshold, int mode) {
  if(mode==1) t=new TreeMap();
  count=0;
  this.threshold=threshold;
  this.capacity=capacity;
}
}
