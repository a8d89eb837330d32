/*
 * PageViewer whose start does nothing, whose title is a fixed version string, and whose page is
 * one registry created per instance.
 */
package GarroNia.OPEN_BRACE;

public final class VersionedComponent implements PageViewer {
   public final ParamChecks registry = new ParamChecks(13);

   public VersionedComponent() {
      new Initializer(0);
   }

   @Override
   public final void start() {
   }

   @Override
   public final String getTitle() {
      return "2.0.99";
   }

   @Override
   public final Page getPage() {
      return registry;
   }
}
