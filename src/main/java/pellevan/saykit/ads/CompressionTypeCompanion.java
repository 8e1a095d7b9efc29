package pellevan.saykit.ads;

/**
 * The Kotlin companion of CompressionType; it has no members.
 */
public final class CompressionTypeCompanion {
}
