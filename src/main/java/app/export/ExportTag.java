/*
 * Empty marker interface with no members to implement.
 */
package app.export;

public interface ExportTag {
}
