/**
 * Pairs a text label with an on/off flag that toggle flips; toString returns only the label, and
 * the constructor sets count to 0.
 */
public class LabeledToggle {
   public String label;
   public int count;
   public boolean selected;

   public String getLabel()
   {
      return label;
   }

   public int getCount()
   {
      return count;
   }

   public void toggle()
   {
      selected = !selected;
   }

   public boolean isSelected()
   {
      return selected;
   }

   public String toString()
   {
      return label+"";
   }

   public LabeledToggle(String labelName,boolean initialState)
   {
      label=labelName;
      count=0;
      selected=initialState;
   }
}
