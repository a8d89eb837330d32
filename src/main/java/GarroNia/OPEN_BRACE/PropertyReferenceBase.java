/*
 * Base for property references: two such references are equal when owner, name, signature and
 * receiver all match, while other PropertyRef objects and the text form go through the reflected
 * object.
 */
package GarroNia.OPEN_BRACE;

public abstract class PropertyReferenceBase extends CallableReferenceBase implements PropertyRef {
   public PropertyReferenceBase() {
   }

   public PropertyReferenceBase(Object receiver) {
      // Binds the receiver with a fixed owner class, name and signature.
      super(receiver, ParamChecks.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof PropertyReferenceBase) {
         CallableReferenceBase reference = (PropertyReferenceBase) other;
         return getOwner().equals(reference.getOwner()) && name.equals(reference.name) && signature.equals(reference.signature) && ParamChecks.areEqual(receiver, reference.receiver);
      } else {
         // A PropertyRef of another kind decides equality against this reference's reflected
         // object.
         return other instanceof PropertyRef ? other.equals(getReflected()) : false;
      }
   }

   @Override
   public final int hashCode() {
      // The receiver is left out of the hash; equal references still hash alike because the other
      // three fields match.
      return (getOwner().hashCode() * 31 + name.hashCode()) * 31 + signature.hashCode();
   }

   @Override
   public final String toString() {
      ResultSink reflected = getReflected();
      if (reflected != this) {
         return reflected.toString();
      } else {
         // Fallback text when getReflected returns this object itself.
         return StringBuilders.finish(StringBuilders.of("property "), name, " (Kotlin reflection is not available)");
      }
   }
}
