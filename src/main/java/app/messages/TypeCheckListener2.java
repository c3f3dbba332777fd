package app.messages;

import y1.p_2;
import y1.s_2;
import y1.t;

/**
 * Ignores every event. An s_2 returns early, and any other event falls through with the same empty
 * result.
 */
public final class TypeCheckListener2 implements p_2.a_2 {
  @Override
  public final void f(t event) {
    if(event instanceof s_2) {
        return;
    }
  }
}
