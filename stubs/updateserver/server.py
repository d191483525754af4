# Stand-in for the app's update address (setting update_url): serves {"versionName","versionCode","url"} at /latest.json.
# /usr/bin/python3 server.py <latestVersionName> [port]: binds 127.0.0.1 (0 = free port), prints "PORT <n>", stops when stdin closes.
import json, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

NAME = sys.argv[1]
BODY = json.dumps({"versionName": NAME, "versionCode": int("".join(c for c in NAME if c.isdigit()) or 0),
                   "url": "https://updates.example.com/zfonttool-%s.apk" % NAME}).encode()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        ok = self.path.split("?")[0] == "/latest.json"
        self.send_response(200 if ok else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(BODY) if ok else 0))
        self.end_headers()
        if ok:
            self.wfile.write(BODY)

    def log_message(self, *args):
        pass


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
threading.Thread(target=server.serve_forever, daemon=True).start()
print("PORT", server.server_address[1], flush=True)
sys.stdin.read()
server.shutdown()
