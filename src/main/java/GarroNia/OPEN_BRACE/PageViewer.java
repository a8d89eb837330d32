/*
 * Contract for a page that exposes its content and title and can be started.
 */
package GarroNia.OPEN_BRACE;

public interface PageViewer {
    PageContent getPage();

    String getTitle();

    void start();
}
