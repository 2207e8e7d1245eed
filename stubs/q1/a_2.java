// Stand-in for a mobile ads type that the ads interface oo0 returns; a stand-in, as there is no ad server here.
package q1;

/**
 * Only named as the return type of oo0.o(); no member is called.
 */
public interface a_2 {
}
