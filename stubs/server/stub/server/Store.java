// Stand-in for the institution's server: its data (seeded from seed.json, plus what the app
// stores), the uploaded files, the login tokens and the SMS codes it has "sent".
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    private static final Pattern DAY = Pattern.compile("today([+-]\\d+)?( (\\d{1,2}):(\\d{2}))?");

    /** The tables of seed.json by name (users, schools, clazzes, ...), as changed since. */
    public final JSONObject db;
    public final File dir;
    public final File uploads;
    public final String base;

    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Random random = new Random();

    Store(File dir, String base) throws Exception {
        this.dir = dir;
        this.base = base;
        db = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        resolveDays(db);
        uploads = Files.createTempDirectory("stub-server-uploads").toFile();
        uploads.deleteOnExit();
    }

    /** Replaces every "today", "today-N" or "today+N HH:mm" string by that moment in epoch ms. */
    private static void resolveDays(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String k : keys) {
                Object v = o.opt(k);
                if (v instanceof String && DAY.matcher((String) v).matches()) {
                    o.put(k, dayMillis((String) v));
                } else {
                    resolveDays(v);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Object v = a.opt(i);
                if (v instanceof String && DAY.matcher((String) v).matches()) {
                    a.put(i, dayMillis((String) v));
                } else {
                    resolveDays(v);
                }
            }
        }
    }

    private static long dayMillis(String s) {
        Matcher m = DAY.matcher(s);
        m.matches();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 0 : Integer.parseInt(m.group(3)));
        c.set(Calendar.MINUTE, m.group(2) == null ? 0 : Integer.parseInt(m.group(4)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (m.group(1) != null) {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        }
        return c.getTimeInMillis();
    }

    public JSONArray table(String name) throws JSONException {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    /** The first row of the table whose key (compared as text) equals value, or null. */
    public JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.has(key) && String.valueOf(o.get(key)).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric id under key in the table. */
    public String nextId(String table, String key) throws JSONException {
        long max = 0;
        JSONArray a = table(table);
        for (int i = 0; i < a.length(); i++) {
            max = Math.max(max, Long.parseLong(String.valueOf(a.getJSONObject(i).get(key))));
        }
        return String.valueOf(max + 1);
    }

    /** The URL under which a file named by the data or an upload is served; "" for none. */
    public String url(String name) {
        return name == null || name.isEmpty() ? "" : base + "files/" + name;
    }

    /** Stores an uploaded file and returns its name, to be kept in the data and served by url(). */
    public String saveUpload(String fileName, byte[] bytes) throws Exception {
        String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = "upload-" + UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
        File f = new File(uploads, name);
        Files.write(f.toPath(), bytes);
        f.deleteOnExit();
        return name;
    }

    /** The file served as files/NAME: an upload, else a file of stubs/server/files; null if none. */
    public File file(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File f = new File(uploads, name);
        if (!f.isFile()) {
            f = new File(new File(dir, "files"), name);
        }
        return f.isFile() ? f : null;
    }

    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{userId, String.valueOf(System.currentTimeMillis())});
        return token;
    }

    /** The user a token belongs to, or null if the token is unknown or older than its lifetime. */
    public JSONObject userByToken(String token) throws JSONException {
        String[] t = token == null ? null : tokens.get(token);
        long lifetime = Long.parseLong(System.getProperty("zallebex.stub.tokenLifetime", "86400")) * 1000;
        if (t == null || System.currentTimeMillis() - Long.parseLong(t[1]) > lifetime) {
            return null;
        }
        return find("users", "userId", t[0]);
    }

    /** The SMS gateway's stand-in: keeps a new code for the mobile and writes it to the log. */
    public String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return code;
    }

    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public void useSmsCode(String mobile) {
        smsCodes.remove(mobile);
    }

    public String newResetCode(String mobile) {
        String code = UUID.randomUUID().toString().replace("-", "");
        resetCodes.put(mobile, code);
        return code;
    }

    public String resetCode(String mobile) {
        return resetCodes.get(mobile);
    }

    public void useResetCode(String mobile) {
        resetCodes.remove(mobile);
    }
}
