import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Combo box whose maximum size is its preferred size, so BoxLayout never stretches it. Its x
 * alignment LEFT_ALIGNMENT (0) puts its left edge on the layout's alignment line.
 */
public class SizedComboBox extends JComboBox
{
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public float getAlignmentX()
    {
        return LEFT_ALIGNMENT;
    }

    public SizedComboBox(String items[], int columns)
    {
        super(items);
        // The width comes from a JTextField with the given number of columns.
        setPreferredSize(new JTextField(columns).getPreferredSize());
    }
}
