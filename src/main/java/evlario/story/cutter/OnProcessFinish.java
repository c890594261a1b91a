package evlario.story.cutter;

/**
 * Called once a trim ends, with whether it succeeded and the story folder (or failed clip) path.
 */
public interface OnProcessFinish {
    void onFinish(boolean isFinish, String opFol);
}
