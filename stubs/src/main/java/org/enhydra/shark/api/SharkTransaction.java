// Stand-in for the workflow engine's API: the engine's transaction, a type only.
package org.enhydra.shark.api;

public interface SharkTransaction {
}
