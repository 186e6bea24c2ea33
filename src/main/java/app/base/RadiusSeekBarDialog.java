package app.base;

/**
 * Declares no members of its own; all behaviour is inherited.
 */
public class RadiusSeekBarDialog extends k.n.b.c_2 {
}
