/*
 * Stand-in backend, not part of the app: one small HTTP server on 127.0.0.1 for the start command
 * and the tests. It serves the Firebase side (the library list at /.json, from clients.json, and
 * the Storage files under /o/, from storage/) and a library's Koha server: the ILS-DI services the
 * app calls (/cgi-bin/koha/ilsdi.pl) and saved SQL reports (/cgi-bin/koha/svc/report), run on an
 * embedded H2 database seeded from seed.sql, with sql_params bound in order.
 *
 * Usage: java -cp target/backend-classes:<h2 jar> Backend [port] [data dir]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Backend {
    /**
     * Both values are fixed here for every loan, unlike Koha, which takes the renewal limit and
     * loan period from its circulation rules.
     */
    static final int RENEWAL_LIMIT = 2;
    static final int LOAN_DAYS = 14;

    final Connection db;
    final Path data;
    final String base;

    Backend(Path data, int port) throws Exception {
        this.data = data;
        this.base = "http://127.0.0.1:" + port;
        db = DriverManager.getConnection("jdbc:h2:mem:koha;DB_CLOSE_DELAY=-1");
        try (Statement st = db.createStatement()) {
            st.execute(Files.readString(data.resolve("seed.sql")));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Backend backend = new Backend(Path.of(args.length > 1 ? args[1] : "stubs/backend"), port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Backend listening on " + backend.base);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String[]> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (path.equals("/.json")) {
                body = Files.readString(data.resolve("clients.json")).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/o/")) {
                Path file = data.resolve("storage").resolve(path.substring(3)).normalize();
                if (!file.startsWith(data.resolve("storage")) || !Files.isRegularFile(file)) {
                    status = 404;
                    body = "{\"error\":\"Object does not exist\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    // Any existing file under storage is sent as its bytes labelled image/png,
                    // whatever the query. Firebase Storage's REST API instead returns the object's
                    // metadata as JSON unless alt=media is asked.
                    type = "image/png";
                    body = Files.readAllBytes(file);
                }
            } else if (path.equals("/cgi-bin/koha/ilsdi.pl")) {
                type = "text/xml";
                body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + ilsdi(query)).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/cgi-bin/koha/svc/report")) {
                body = report(query).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static List<String[]> parseQuery(String raw) {
        List<String[]> params = new ArrayList<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new String[]{URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return params;
    }

    static String param(List<String[]> query, String name) {
        for (String[] p : query) if (p[0].equals(name)) return p[1];
        return "";
    }

    /** Runs the saved SQL of report id with the sql_params bound in order; rows as JSON arrays. */
    synchronized String report(List<String[]> query) throws SQLException {
        List<String[]> sql = rows("SELECT savedsql FROM saved_sql WHERE id = ?", param(query, "id"));
        if (sql.isEmpty()) throw new SQLException("No such report");
        List<String> params = new ArrayList<>();
        for (String[] p : query) if (p[0].equals("sql_params")) params.add(p[1]);
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows(sql.get(0)[0], params.toArray())) {
            json.append(json.length() > 1 ? ",[" : "[");
            for (int i = 0; i < row.length; i++) {
                if (i > 0) json.append(',');
                json.append(row[i] == null ? "null" : "\"" + row[i].replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
            }
            json.append(']');
        }
        return json.append(']').toString();
    }

    synchronized String ilsdi(List<String[]> query) throws SQLException {
        String service = param(query, "service");
        switch (service) {
            case "AuthenticatePatron": {
                // The password is matched against the text stored in the seed, unlike Koha, which
                // checks it against a stored hash.
                List<String[]> found = rows("SELECT borrowernumber FROM borrowers WHERE userid = ? AND password = ?",
                        param(query, "username"), param(query, "password"));
                return found.isEmpty() ? code(service, "PatronNotFound") : "<" + service + "><id>" + found.get(0)[0] + "</id></" + service + ">";
            }
            case "GetPatronInfo":
                return patronInfo(param(query, "patron_id"));
            case "HoldItem":
                return holdItem(param(query, "patron_id"), param(query, "bib_id"), param(query, "item_id"));
            case "RenewLoan":
                return renewLoan(param(query, "patron_id"), param(query, "item_id"));
            default:
                return code(service.isEmpty() ? "ILS-DI" : service, "UnsupportedService");
        }
    }

    String patronInfo(String patron) throws SQLException {
        String[] fields = {"borrowernumber", "cardnumber", "surname", "firstname", "title", "initials", "sex",
                "email", "phone", "mobile", "address", "streetnumber", "city", "state", "zipcode", "country",
                "dateofbirth", "dateenrolled", "dateexpiry", "branchcode", "branchname", "categorycode",
                "description", "opacnote", "privacy", "updated_on", "flags"};
        List<String[]> found = rows("SELECT p.borrowernumber, p.cardnumber, p.surname, p.firstname, p.title, p.initials, p.sex,"
                + " p.email, p.phone, p.mobile, p.address, p.streetnumber, p.city, p.state, p.zipcode, p.country,"
                + " p.dateofbirth, p.dateenrolled, p.dateexpiry, p.branchcode, br.branchname, p.categorycode,"
                + " c.description, p.opacnote, p.privacy, p.updated_on, p.flags"
                + " FROM borrowers p JOIN branches br ON br.branchcode = p.branchcode"
                + " JOIN categories c ON c.categorycode = p.categorycode WHERE p.borrowernumber = ?", patron);
        if (found.isEmpty()) return code("GetPatronInfo", "PatronNotFound");
        StringBuilder xml = new StringBuilder("<GetPatronInfo>");
        element(xml, fields, found.get(0));
        xml.append("<loans>");
        String[] loanFields = {"borrowernumber", "itemnumber", "biblionumber", "barcode", "title", "author",
                "issuedate", "date_due", "renewals", "branchcode"};
        for (String[] loan : rows("SELECT s.borrowernumber, s.itemnumber, i.biblionumber, i.barcode, b.title, b.author,"
                + " FORMATDATETIME(s.issuedate, 'yyyy-MM-dd HH:mm:ss'), FORMATDATETIME(s.date_due, 'yyyy-MM-dd') || ' 23:59:00',"
                + " s.renewals, i.homebranch FROM issues s JOIN items i ON i.itemnumber = s.itemnumber"
                + " JOIN biblio b ON b.biblionumber = i.biblionumber WHERE s.borrowernumber = ? ORDER BY s.date_due", patron)) {
            xml.append("<loan>");
            element(xml, loanFields, loan);
            xml.append("</loan>");
        }
        return xml.append("</loans></GetPatronInfo>").toString();
    }

    String holdItem(String patron, String biblio, String item) throws SQLException {
        List<String[]> who = rows("SELECT p.branchcode, br.branchname FROM borrowers p JOIN branches br ON br.branchcode = p.branchcode WHERE p.borrowernumber = ?", patron);
        if (who.isEmpty()) return code("HoldItem", "PatronNotFound");
        List<String[]> what = rows("SELECT b.title FROM items i JOIN biblio b ON b.biblionumber = i.biblionumber WHERE i.itemnumber = ? AND i.biblionumber = ?", item, biblio);
        if (what.isEmpty()) return code("HoldItem", "RecordNotFound");
        if (!rows("SELECT 1 FROM reserves WHERE borrowernumber = ? AND itemnumber = ?", patron, item).isEmpty()) {
            return code("HoldItem", "AlreadyReserved");
        }
        // The reserve is inserted once the patron, item and duplicate checks pass, with no check
        // of whether the item may be held. Koha applies its hold rules first.
        update("INSERT INTO reserves (borrowernumber, biblionumber, itemnumber, reservedate, branchcode) VALUES (?, ?, ?, CURRENT_DATE, ?)",
                patron, biblio, item, who.get(0)[0]);
        String available = rows("SELECT FORMATDATETIME(COALESCE((SELECT MAX(date_due) FROM issues WHERE itemnumber = ?), CURRENT_DATE), 'yyyy-MM-dd')", item).get(0)[0];
        return "<HoldItem><title>" + esc(what.get(0)[0]) + "</title><pickup_location>" + esc(who.get(0)[1])
                + "</pickup_location><date_available>" + available + "</date_available></HoldItem>";
    }

    String renewLoan(String patron, String item) throws SQLException {
        List<String[]> loan = rows("SELECT renewals, FORMATDATETIME(date_due, 'yyyy-MM-dd') FROM issues WHERE borrowernumber = ? AND itemnumber = ?", patron, item);
        if (loan.isEmpty()) return code("RenewLoan", "NotCheckedOut");
        int renewals = Integer.parseInt(loan.get(0)[0]);
        if (renewals >= RENEWAL_LIMIT) {
            return "<RenewLoan><success>0</success><renewals>" + renewals + "</renewals><error>too_many</error><date_due>"
                    + loan.get(0)[1] + "</date_due></RenewLoan>";
        }
        update("UPDATE issues SET renewals = renewals + 1, date_due = DATEADD(DAY, " + LOAN_DAYS + ", date_due) WHERE itemnumber = ?", item);
        String[] renewed = rows("SELECT renewals, FORMATDATETIME(date_due, 'yyyy-MM-dd') FROM issues WHERE itemnumber = ?", item).get(0);
        return "<RenewLoan><success>1</success><renewals>" + renewed[0] + "</renewals><date_due>" + renewed[1] + "</date_due></RenewLoan>";
    }

    static String code(String root, String code) {
        return "<" + root + "><code>" + code + "</code></" + root + ">";
    }

    static void element(StringBuilder xml, String[] names, String[] values) {
        for (int i = 0; i < names.length; i++) {
            xml.append('<').append(names[i]).append('>').append(esc(values[i] == null ? "" : values[i])).append("</").append(names[i]).append('>');
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
        return st;
    }

    List<String[]> rows(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = prepare(sql, params)) {
            try (ResultSet rs = st.executeQuery()) {
                List<String[]> rows = new ArrayList<>();
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) row[i] = rs.getString(i + 1);
                    rows.add(row);
                }
                return rows;
            }
        }
    }

    void update(String sql, Object... params) throws SQLException {
        try (PreparedStatement st = prepare(sql, params)) {
            st.executeUpdate();
        }
    }
}
