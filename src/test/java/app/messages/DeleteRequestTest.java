/*
 * Checks against the local backend that DeleteRequest removes a pedido. A pedido is created with a
 * raw HTTP POST and its id is read from the reply body; after the delete, the test waits until the
 * server's list no longer holds it.
 */
package app.messages;

import static org.junit.Assert.assertTrue;

import br.com.dormelin.AppTestBase;

import com.android.volley.toolbox.Volley;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeleteRequestTest extends AppTestBase {

    @Test
    public void deleteSendsItsIdAndTheServerDropsThatPedido() throws Exception {
        // The nanosecond suffix keeps the description unique on a server that keeps pedidos from
        // earlier runs, so contains() can only match this one.
        String descricao = "apagar-" + System.nanoTime();
        HttpURLConnection post = (HttpURLConnection) new URL(BASE + "pedidos").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("PED_DESCRICAO=" + descricao).getBytes(StandardCharsets.UTF_8));
        }
        String id = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(get("pedidos/lista").contains(descricao));

        Volley.newRequestQueue(RuntimeEnvironment.getApplication())
                .add(new DeleteRequest(BASE + "pedidos", new StringCallback(), new InstanceCheckListener(), id));
        idleUntil(() -> {
            try {
                return !get("pedidos/lista").contains(descricao);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so an I/O failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
    }
}
