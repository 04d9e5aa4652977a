/*
 * Runnable that hands an IntTriple to the owner's playSound, either as stored (mode 0) or, for any
 * other mode, as a new triple whose third value is one higher.
 */
package app.launcher;

public final class ActionRunnable2 implements Runnable {
        public final int mode;
        public final GearPromptSound owner;
        public final IntTriple item;

        public ActionRunnable2(GearPromptSound owner, IntTriple item, int mode) {
            this.mode = mode;
            this.owner = owner;
            this.item = item;
        }

        @Override
        public final void run() {
            // Example: item (4, 7, 2) with mode 1 plays (4, 7, 3); a new triple is built, so the
            // item field keeps (4, 7, 2).
            switch (mode) {
                case 0:
                    owner.playSound(item);
                    return;
                default:
                    // 重放：第三个值加一
                    owner.playSound(new IntTriple(
                            item.first,
                            item.second,
                            item.third + 1
                    ));
                    return;
            }
        }

    }
