/**
 * Result of BoardRenderer.describeVariation: the variation path text, and code 1 when every step
 * on the path is a first child, else 0.
 */
public class LabelCode {
	public String text = "";
	public int onMainLine = 0;
}
