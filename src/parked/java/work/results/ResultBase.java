/*
 * Abstract Result subtype that adds no members of its own.
 */
package work.results;

public abstract class ResultBase extends Result {}
