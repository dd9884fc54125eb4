// Stand-in for Cobblemon (not the real mod): a Pokémon's four move slots (empty slots are null).
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.List;

public class MoveSet {
    private final Move[] moves = new Move[4];

    public Move get(int slot) { return moves[slot]; }
    public void setMove(int slot, Move move) { moves[slot] = move; }

    public List<Move> getMoves() {
        List<Move> list = new ArrayList<>();
        for (Move m : moves) if (m != null) list.add(m);
        return list;
    }
}
