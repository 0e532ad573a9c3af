package unnamed;

/**
 * The answer of reGenerateCode under its other name; API.java and its callers use PromoCodeResponse.
 */
public class GenerateCodeResponse extends PromoCodeResponse {
}
