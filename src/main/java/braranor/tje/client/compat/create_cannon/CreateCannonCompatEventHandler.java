/*
 * Holds no event handlers; CreateCannonCompatibility registers it when createbigcannons loads.
 */
package braranor.tje.client.compat.create_cannon;

public class CreateCannonCompatEventHandler {
}
