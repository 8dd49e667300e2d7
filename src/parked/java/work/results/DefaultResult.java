/*
 * Singleton subclass of FinishCoroutine, shared through INSTANCE.
 */
package work.results;

public final class DefaultResult extends FinishCoroutine {

  public static final DefaultResult INSTANCE = new DefaultResult();
}
