package s;

import java.util.Arrays;

/**
 * Sparse row of variable coefficients stored in parallel arrays. Slots are chained into a list
 * kept in ascending variable id (f), starting at i and linked through g.
 */
public class a_2 implements b_2.a_2 {

    // values closer to zero than this are treated as zero
    private static float l = 0.001f;


    // number of stored variables
    int a = 0;

    // current capacity of the arrays
    private int d = 8;
    private i_2 e = null;
    // variable ids per slot (-1 = free)
    private int[] f = new int[d];
    // next slot in the linked list per slot
    private int[] g = new int[d];
    // coefficient per slot
    private float[] h = new float[d];
    // first slot of the linked list
    private int i = -1;
    // last slot used
    private int j = -1;
    // whether all slots have been used once
    private boolean k = false;
    private final b_2 b;
    protected final c_2 c;

    a_2(b_2 arrayRow, c_2 cache) {
        this.b = arrayRow;
        this.c = cache;
    }

    @Override
    public final void a(i_2 variable, float value) {
        if (value == 0) {
            d(variable, true);
            return;
        }
        // Empty list: slot 0 becomes the head. The counters advance exactly as for any other
        // insert.
        if (i == -1) {
            i = 0;
            h[i] = value;
            f[i] = variable.h;
            g[i] = -1;
            variable.r++;
            variable.b(b);
            a++;
            if (!k) {
                j++;
                if (j >= f.length) {
                    k = true;
                    j = f.length - 1;
                }
            }
            return;
        }
        int current = i;
        int previous = -1;

        // Every loop is capped at a steps, so a broken g chain cannot spin forever. previous ends
        // as the last slot with a smaller id, which keeps the list sorted.
        for (int n = 0; current != -1 && n < a; n++) {
            if (f[current] == variable.h) {
                h[current] = value;
                return;
            }
            if (f[current] < variable.h) {
                previous = current;
            }
            current = g[current];
        }
        int index = j + 1;
        if (k) {
            // Once every slot has been used (k), j points at the last freed slot. If that slot is
            // occupied again, index is forced past the end to trigger the scan below.
            index = f[j] != -1 ? f.length : j;
        }

        if (index >= f.length && a < f.length) {
            for (int n = 0; n < f.length; n++) {
                if (f[n] == -1) {
                    index = n;
                    break;
                }
            }
        }

        // No free slot: capacity doubles, for example 8 to 16. Filling then resumes at the old
        // length, and k is cleared so j advances sequentially.
        if (index >= f.length) {
            index = f.length;
            d *= 2;
            k = false;
            j = index - 1;
            h = Arrays.copyOf(h, d);
            f = Arrays.copyOf(f, d);
            g = Arrays.copyOf(g, d);
        }
        f[index] = variable.h;
        h[index] = value;

        if (previous != -1) {
            g[index] = g[previous];
            g[previous] = index;
        } else {
            g[index] = i;
            i = index;
        }
        variable.r++;
        variable.b(b);
        a++;
        if (!k) {
            j++;
        }
        if (a >= f.length) {
            k = true;
        }
        if (j >= f.length) {
            k = true;
            j = f.length - 1;
        }
    }

    @Override
    public float c(b_2 definition, boolean removeFromDefinition) {
        // Substitution: the coefficient of the defined variable is removed and its definition is
        // added, scaled by it. Worked number: 2 for x, with x defined as 3 for y, adds 6 for y.
        float value = f(definition.a);
        d(definition.a, removeFromDefinition);

        b_2.a_2 definitionVariables = definition.e;
        int definitionSize = definitionVariables.b();
        for (int n = 0; n < definitionSize; n++) {
            i_2 variable = definitionVariables.e(n);
            float amount = definitionVariables.f(variable) * value;

            k(variable, amount, removeFromDefinition);
        }
        return value;
    }


    @Override
    public final void clear() {
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            i_2 inGoalVariable = c.d[f[current]];
            if (inGoalVariable != null) {
                inGoalVariable.j(b);
            }
            current = g[current];
        }
        i = -1;
        j = -1;
        k = false;
        a = 0;
    }

    @Override
    public final float d(i_2 variable, boolean removeFromDefinition) {
        if (e == variable) {
            e = null;
        }
        if (i == -1) {
            return 0;
        }
        int current = i;
        int previous = -1;
        for (int n = 0; current != -1 && n < a; n++) {
            if (f[current] == variable.h) {
                if (current == i) { // we remove the head.
                    i = g[current];
                } else {
                    g[previous] = g[current];
                }

                if (removeFromDefinition) {
                    variable.j(b);
                }

                variable.r--;
                a--;
                // -1 marks the slot free for the scan in a and k. After wraparound, j remembers it
                // so the next insert reuses it first.
                f[current] = -1;
                if (k) {
                    j = current;
                }
                return h[current];
            }
            previous = current;
            current = g[current];
        }
        return 0;
    }


    @Override
    public i_2 e(int index) {
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            if (n == index) {
                return c.d[f[current]];
            }
            current = g[current];
        }
        return null;
    }

    @Override
    public final float f(i_2 variable) {
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            if (f[current] == variable.h) {
                return h[current];
            }
            current = g[current];
        }
        return 0;
    }

    @Override
    public void g() {
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            h[current] *= -1;
            current = g[current];
        }
    }

    @Override
    public float h(int index) {
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            if (n == index) {
                return h[current];
            }
            current = g[current];
        }
        return 0;
    }

    @Override
    public boolean i(i_2 variable) {
        if (i == -1) {
            return false;
        }

        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            if (f[current] == variable.h) {
                return true;
            }
            current = g[current];
        }
        return false;
    }

    @Override
    public void j(float value) {
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            h[current] /= value;
            current = g[current];
        }
    }

    @Override
    public void k(i_2 variable, float value, boolean removeFromDefinition) {
        // Contributions within ±0.001 are dropped, unlike a(), which removes only on an exact
        // zero.
        if (value > -l && value < l) {
            return;
        }
        if (i == -1) {
            i = 0;
            h[i] = value;
            f[i] = variable.h;
            g[i] = -1;
            variable.r++;
            variable.b(b);
            a++;
            if (!k) {
                j++;
                if (j >= f.length) {
                    k = true;
                    j = f.length - 1;
                }
            }
            return;
        }
        int current = i;
        int previous = -1;
        for (int n = 0; current != -1 && n < a; n++) {
            if (f[current] == variable.h) {
                h[current] += value;
                // If the accumulated sum falls inside the tolerance, the entry is unlinked and its
                // count is undone.
                if (h[current] > -l && h[current] < l) {
                    h[current] = 0;
                    if (current == i) { // we remove the head.
                        i = g[current];
                    } else {
                        g[previous] = g[current];
                    }
                    if (removeFromDefinition) {
                        variable.j(b);
                    }
                    if (k) {
                        j = current;
                    }
                    variable.r--;
                    a--;
                }
                return;
            }
            if (f[current] < variable.h) {
                previous = current;
            }
            current = g[current];
        }
        int index = j + 1;
        if (k) {
            index = f[j] != -1 ? f.length : j;
        }
        if (index >= f.length && a < f.length) {
            for (int n = 0; n < f.length; n++) {
                if (f[n] == -1) {
                    index = n;
                    break;
                }
            }
        }

        if (index >= f.length) {
            index = f.length;
            d *= 2;
            k = false;
            j = index - 1;
            h = Arrays.copyOf(h, d);
            f = Arrays.copyOf(f, d);
            g = Arrays.copyOf(g, d);
        }
        f[index] = variable.h;
        h[index] = value;
        if (previous != -1) {
            g[index] = g[previous];
            g[previous] = index;
        } else {
            g[index] = i;
            i = index;
        }
        variable.r++;
        variable.b(b);

        a++;
        if (!k) {
            j++;
        }
        if (j >= f.length) {
            k = true;
            j = f.length - 1;
        }
    }

    @Override
    public int b() {
        return a;
    }

    @Override
    public String toString() {
        String result = "";
        int current = i;
        for (int n = 0; current != -1 && n < a; n++) {
            result += " -> ";
            result += h[current] + " : ";
            result += c.d[f[current]];
            current = g[current];
        }
        return result;
    }


}
