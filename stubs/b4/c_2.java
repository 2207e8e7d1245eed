// Stand-in for a helper the image loader's configuration takes; a stand-in, as the image loader is not served.
package b4;

/**
 * Handed to the configuration builder's w(); it carries no settings of its own here.
 */
public class c_2 {
}
