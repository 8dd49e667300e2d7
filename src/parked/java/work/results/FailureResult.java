/*
 * Failure result whose output data is always Data.EMPTY. Two instances are equal when their output
 * data is equal, and the hash is built from the same field.
 */
package work.results;

public final class FailureResult extends Result {
  public final Data outputData;

  public FailureResult() {
    outputData = Data.EMPTY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FailureResult that = (FailureResult) o;
    return outputData.equals(that.outputData);
  }

  @Override
  public int hashCode() {
    // Seeding with the class name keeps the hash apart from a SuccessResult holding equal data.
    int result = FailureResult.class.getName().hashCode();
    result = 31 * result + outputData.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "Failure {" + "mOutputData=" + outputData + '}';
  }
}
