package renderer;

/**
 * What an in-house renderer is made for (ads2.AdNetwork2's createInventoryRenderer).
 */
public interface RendererParams {
}
