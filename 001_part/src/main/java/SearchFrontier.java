/**
 * Result of computeSearchBounds: primary holds empty points, and secondary holds opponent groups,
 * each with a distance.
 */
public class SearchFrontier  {
	public ValueSet primary;
	public ValueSet secondary;
}
