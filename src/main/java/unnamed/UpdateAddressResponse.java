package unnamed;

/**
 * The answer of update_address under its other name; API.java and its callers use AddressUpdateResponse.
 */
public class UpdateAddressResponse extends AddressUpdateResponse {
}
