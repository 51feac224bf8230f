/**
 * Result of computeSearchBounds: pointDistances holds empty points, and groupDistances holds
 * opponent groups, each with a distance.
 */
public class SearchFrontier  {
	public ValueSet pointDistances;
	public ValueSet groupDistances;
}
