/*
 * Implements many unrelated callback interfaces in one class. The kind passed to the constructor
 * picks a branch in b, d and apply, while the other methods act the same for every kind. The
 * database branch of apply runs a query and hands the cursor, with a new kind-4 instance, to
 * i3.l_2.j; that kind-4 apply turns each cursor row into a built object. d reports a device trait
 * as a string, and e scores a decoder by its name.
 */
package app.messages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;

import br.com.dormelin.MainActivity;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.util.ArrayList;
import java.util.regex.Pattern;

/** Shared callback; {@link #kind} selects which behaviour is used. */
public final class MultiTaskCallback implements Response.ErrorListener, i3.l_2.a_2, c5.n.a_2, c5.f_2, r3.j_2.b_2, d4.p_2.f_2,
        k6.f_2, b5.e, h7.f_2.a_2, Sentry.OptionsConfiguration {
    public final int kind;

    public MultiTaskCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void accept(Object obj) {
        ((r3.i_2.a_2) obj).a();
    }

    /**
     * Returns false only for instances of s4.b_2, and true for any other object, including null.
     */
    @Override
    public final boolean apply_2(Object obj) {
        return !(obj instanceof s4.b_2);
    }

    @Override
    public final void b(Object obj) {
        // kind 7 calls e() on the target; every other kind sends the target an m3.k_2 built from
        // 2, a new m3.x_2(1) and 1003.
        switch (this.kind) {
            case 7:
                ((m3.p0.b_2) obj).e();
                return;
            default: {
                m3.p0.b_2 target = (m3.p0.b_2) obj;
                m3.x_2 payload = new m3.x_2(1);
                target.K(new m3.k_2(2, payload, 1003));
                return;
            }
        }
    }

    @Override
    public final void configure(SentryOptions sentryOptions) {
        SentryAndroid.a((SentryAndroidOptions) sentryOptions);
    }

    // kind 24 gives the target SDK version, any other kind the device form factor
    @Override
    public final String d(Context context) {
        int kind = this.kind;
        String result = "";
        switch (kind) {
            case 24: {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // A null ApplicationInfo gives the empty string instead of a version number.
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : result;
            }
            default: {
                int sdkInt = Build.VERSION.SDK_INT;
                // The checks run in this order and the first match wins: tv, then watch, then auto
                // from SDK 23 and embedded from SDK 26. A device with none of these features gives
                // the empty string.
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    result = "tv";
                } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    result = "watch";
                } else if (sdkInt >= 23
                        && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    result = "auto";
                } else if (sdkInt >= 26
                        && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    result = "embedded";
                }
                return result;
            }
        }
    }

    // Ranks the platform's software decoders first and the raw MTK decoder last before API 26
    @Override
    public final int e(Object obj) {
        d4.l_2 codecInfo = (d4.l_2) obj;
        Pattern pattern = d4.p_2.a;
        String name = codecInfo.a;
        // A name starting "OMX.google" or "c2.android" scores 1. The exact raw decoder name in the
        // string scores -1 when c5.d0_2.a is below 26 and 0 otherwise. Any other name scores 0.
        return !name.startsWith("OMX.google") && !name.startsWith("c2.android")
                ? c5.d0_2.a < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW") ? -1 : 0 : 1;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        int requestCode = MainActivity.requestCode;
        // Reads MainActivity.requestCode and tests for a TimeoutError, changing no state in either
        // case.
        boolean matches = error instanceof TimeoutError;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 2: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                a3.b_2 encoding = i3.l_2.k;
                // Selects each transport context that has at least one event; DISTINCT keeps a
                // context with many events to one row.
                return i3.l_2.j(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), new MultiTaskCallback(4));
            }
            case 3: {
                Throwable cause = (Throwable) obj;
                a3.b_2 encoding = i3.l_2.k;
                // Always throws, so this branch never returns a value; the given throwable becomes
                // the cause.
                throw new j3.a_2("Timed out while trying to open db.", cause);
            }
            case 4: {
                Cursor cursor = (Cursor) obj;
                a3.b_2 encoding = i3.l_2.k;
                ArrayList list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Column 0 (_id) is not read. Columns 1 and 2 go to the builder's b and c,
                    // with the int first mapped through l3.a_2.b.
                    d3.c_2.a_2 builder = d3.k_2.a();
                    builder.b(cursor.getString(1));
                    builder.c(l3.a_2.b(cursor.getInt(2)));
                    String extras = cursor.getString(3);
                    // Base64 flag 0 is DEFAULT. A null column stays null, and text that is not
                    // valid Base64 makes decode throw IllegalArgumentException, which ends the
                    // loop.
                    builder.b = extras == null ? null : Base64.decode(extras, 0);
                    list.add(builder.a());
                }
                return list;
            }
            default:
                // Returns true while the cursor has another row and false once it is exhausted.
                return ((Cursor) obj).moveToNext();
        }
    }
}
