// Stand-in for the workflow platform's API (its engine): the engine's transaction, a type only.
package org.enhydra.shark.api;

public interface SharkTransaction {
}
