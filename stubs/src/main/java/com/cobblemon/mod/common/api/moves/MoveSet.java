// Stand-in for Cobblemon's MoveSet.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.List;

public class MoveSet {
    /**
     * No four-move cap here, unlike Cobblemon's MoveSet.
     */
    private final List<Move> moves = new ArrayList<>(4);

    public List<Move> getMoves() {
        return moves;
    }
}
