package unnamed;

/**
 * The answer of location_update and remove_location under its other name; API.java and its callers use LocationUpdateResponse.
 */
public class LocationResponse extends LocationUpdateResponse {
}
