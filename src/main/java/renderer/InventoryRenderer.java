package renderer;

/**
 * A renderer of in-house ad creatives.
 */
public interface InventoryRenderer {
}
