/*
 * A single static flag shared across the process; it is not volatile.
 */
package dorlebex;

public abstract class DorlebexState {
  public static boolean initialized;
}
