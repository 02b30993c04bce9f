/*
 * Startup hook: ReindeerDispatcherServlet calls init on every Initializer bean in the context.
 */
package tw.jalvelio.reindeer.web;

public interface Initializer {
    /**
     * Initialize method
     */
    void init();
}
