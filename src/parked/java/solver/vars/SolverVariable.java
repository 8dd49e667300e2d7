/*
 * A variable in a linear constraint system that tracks the constraint rows, called clients, that
 * refer to it. Rows register through addClient without duplicates. When the variable gets a solved
 * value or is replaced by an equation, every registered row is told to update and the list is
 * emptied. reset returns the object to an unassigned state for reuse, and ordering follows index.
 */
package solver.vars;

import java.util.Arrays;

public final class SolverVariable implements Comparable {

    public boolean added;

    /** Variable index, -1 when unassigned */
    public int index;

    /**
     * -1 means the variable is not held by a row; reset and setSolvedValue both restore it.
     */
    public int row;

    public float constant;

    public boolean solved;

    public int variableType;

    public int category;

    public final float[] values;

    public final float[] weights;

    public ConstraintRow[] clients;

    public int clientCount;

    public int refCount;

    /**
     * values and weights hold 9 floats each, and clients starts with room for 16 and grows on
     * demand.
     */
    public SolverVariable(int category) {
        index = -1;
        row = -1;
        variableType = 0;
        solved = false;
        values = new float[9];
        weights = new float[9];
        clients = new ConstraintRow[16];
        clientCount = 0;
        refCount = 0;
        this.category = category;
    }

    /**
     * Duplicates are matched by identity in a linear scan; the 17th distinct row doubles the array
     * from 16 to 32.
     */
    public final void addClient(ConstraintRow row) {
        for (int i = 0; i < clientCount; i++) {
            if (clients[i] == row) {
                return;
            }
        }
        if (clientCount >= clients.length) {
            clients = Arrays.copyOf(clients, clients.length * 2);
        }
        clients[clientCount] = row;
        clientCount++;
    }

    /**
     * Removes only the first identical entry and shifts later entries left to keep their order; a
     * row not present changes nothing.
     */
    public final void removeClient(ConstraintRow row) {
        int clientsSize = clientCount;
        for (int i = 0; i < clientsSize; i++) {
            if (clients[i] == row) {
                for (int j = i; j < clientsSize - 1; j++) {
                    clients[j] = clients[j + 1];
                }
                clientCount--;
                return;
            }
        }
    }

    /**
     * Sets category to 5 rather than the constructor's value, and zeroes weights while values keep
     * their contents.
     */
    public final void reset() {
        category = 5;
        variableType = 0;
        index = -1;
        row = -1;
        constant = 0;
        solved = false;
        int clientsSize = clientCount;
        for (int i = 0; i < clientsSize; i++) {
            clients[i] = null;
        }
        clientCount = 0;
        refCount = 0;
        added = false;
        Arrays.fill(weights, 0f);
    }

    @Override
    public final int compareTo(Object o) {
        // Orders by index difference, so index 3 against 7 gives -4, and two unassigned variables
        // compare equal; a non-SolverVariable argument throws ClassCastException.
        return index - ((SolverVariable) o).index;
    }

    /**
     * Each client updates with this variable already marked solved, and the list is emptied
     * afterwards.
     */
    public final void setSolvedValue(LinearSystem system, float value) {
        constant = value;
        solved = true;
        int clientsSize = clientCount;
        row = -1;
        for (int i = 0; i < clientsSize; i++) {
            clients[i].updateFromSolvedVariable(system, this, false);
        }
        clientCount = 0;
    }

    /**
     * Every client substitutes the given equation, and the list is then emptied, so the rows must
     * re-register to be notified again.
     */
    public final void replaceInClients(LinearSystem system, ConstraintRow equation) {
        int clientsSize = clientCount;
        for (int i = 0; i < clientsSize; i++) {
            clients[i].updateFromSubstitution(system, equation, false);
        }
        clientCount = 0;
    }

    @Override
    public final String toString() {
        // Prints only the index, which is -1 while unassigned.
        return "" + index;
    }
}
