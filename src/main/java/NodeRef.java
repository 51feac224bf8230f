/**
 * Pairs an ElementView with an int index, which start at null and -12345.
 */
public class NodeRef {
   public ElementView node=null;
   public int index=-12345;
   
   public NodeRef() {
   }
}
