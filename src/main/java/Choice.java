/**
 * Pairs an ElementView with an int index that starts at 0.
 */
public class Choice {

    public ElementView view;
    public int index = 0;
    
}
