// Stand-in for the game's online score server, which is not part of the project:
// a small HTTP server on localhost that keeps the names and scores sent to it and
// answers the best of them. Run it with: java stubs/ScoreServer.java [port]
// GET /scores                    -> the best scores, one "NAME SCORE" line each
// GET /scores?name=NAME&score=N  -> keeps the score and answers its place

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    static final List<Object[]> scores = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scores", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String answer;
            synchronized (scores) {
                if (query == null) {
                    StringBuilder list = new StringBuilder();
                    for (int i = 0; i < scores.size() && i < 10; i++) {
                        list.append(i + 1).append(". ").append(scores.get(i)[0]).append(' ').append(scores.get(i)[1]).append('\n');
                    }
                    answer = list.length() == 0 ? "No scores yet." : list.toString();
                } else {
                    String name = "";
                    long score = 0;
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv[0].equals("name") && kv.length > 1) name = kv[1];
                        if (kv[0].equals("score") && kv.length > 1) score = Long.parseLong(kv[1]);
                    }
                    int place = 0;
                    while (place < scores.size() && (Long) scores.get(place)[1] >= score) place++;
                    scores.add(place, new Object[] {name, score});
                    answer = "Score sent. Place " + (place + 1) + " of " + scores.size() + ".";
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Score server on http://localhost:" + port + "/scores");
    }
}
