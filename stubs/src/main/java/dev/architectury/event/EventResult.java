// Stand-in for Architectury API (not the real library): event outcome.
package dev.architectury.event;

public record EventResult(boolean interruptsFurtherEvaluation, Boolean value) {
    public static EventResult pass() { return new EventResult(false, null); }
    public static EventResult interruptTrue() { return new EventResult(true, true); }
}
