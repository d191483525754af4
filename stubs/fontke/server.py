# Stand-in for the online font conversion service (fontke) the app talks to: captcha login, font merge, convert.
# /usr/bin/python3 server.py [port]: binds 127.0.0.1 (0 = free port), prints "PORT <n>", then "CAPTCHA <session> <code>"
# for each captcha code it issues; stops on SIGTERM, Ctrl-C or when a piped stdin closes.
import hashlib, io, json, logging, os, re, signal, stat, struct, sys, tempfile, threading, uuid, zipfile, zlib, _thread
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs
from fontTools.ttLib import TTFont, newTable
from fontTools.ttLib.scaleUpem import scale_upem
from fontTools.merge import Merger
from fontTools.fontBuilder import FontBuilder
from fontTools.pens.ttGlyphPen import TTGlyphPen
from fontTools.pens.cu2quPen import Cu2QuPen
from fontTools.pens.t2CharStringPen import T2CharStringPen

logging.getLogger("fontTools").setLevel(logging.ERROR)
USER, PASSWORD, COOKIE = "sample_user", "PASSWORD_PLACEHOLDER", "PHPSESSID"
TMP = tempfile.TemporaryDirectory(prefix="fontke-")
SESSIONS, MERGE_FILES, CONV_FILES, DOWNLOADS = {}, {}, {}, {}
FORMATS = {"ttf": None, "otf": None, "woff": "woff", "woff2": "woff2"}  # target -> flavor; others are refused
DIGITS = ("0E11131519110E 040C040404040E 0E11010204081F 1F02040201110E 02060A121F0202 1F101E0101110E"
          " 0608101E11110E 1F010204080808 0E11110E11110E 0E11110F01020C").split()  # 5x7 bitmaps, 2 hex per row


def out(line):
    try:
        print(line, flush=True)
    except OSError:
        pass


def new_session(user=False):  # a base session gets its captcha code at once; the image shows it
    sid = uuid.uuid4().hex
    SESSIONS[sid] = dict(code=None, user=user)
    if not user:
        new_code(sid)
    return sid


def new_code(sid):
    code = "".join(str(b % 10) for b in os.urandom(4))
    SESSIONS[sid]["code"] = code
    out("CAPTCHA %s %s" % (sid, code))
    return code


def png(code, w, h):
    scale = max(1, min(h // 9, w // (len(code) * 7)))
    px = [[255] * w for _ in range(h)]
    x0, y0 = (w - len(code) * 6 * scale) // 2, (h - 7 * scale) // 2
    for i, c in enumerate(code):
        for r in range(7):
            bits = int(DIGITS[int(c)][r * 2:r * 2 + 2], 16)
            for col in range(5):
                if bits >> (4 - col) & 1:
                    for dy in range(scale):
                        for dx in range(scale):
                            px[y0 + r * scale + dy][x0 + (i * 6 + col) * scale + dx] = 30
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    raw = b"".join(b"\0" + bytes(row) for row in px)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def multipart(ctype, body):
    b = b"--" + re.search(r'boundary="?([^";]+)"?', ctype).group(1).encode()
    fields = {}
    for part in body.split(b)[1:-1]:
        head, _, data = part[2:].partition(b"\r\n\r\n")
        h = head.decode("utf-8", "replace")
        fn = re.search(r'filename="([^"]*)"', h)
        fields[re.search(r'\bname="([^"]*)"', h).group(1)] = (fn.group(1), data[:-2]) if fn else data[:-2].decode()
    return fields


def fmt_of(f):
    return f.flavor or ("otf" if "CFF " in f or "CFF2" in f else "ttf")


def to_ttf(f):  # cubic (CFF) outlines -> TrueType quadratic outlines
    if "glyf" in f:
        return f
    order, gs = f.getGlyphOrder(), f.getGlyphSet()
    glyf = f["glyf"] = newTable("glyf")
    glyf.glyphOrder, glyf.glyphs = order, {}
    for n in order:
        pen = TTGlyphPen(gs)
        gs[n].draw(Cu2QuPen(pen, 1.0, reverse_direction=True))
        glyf[n] = pen.glyph()
    f["loca"] = newTable("loca")
    for t in ("CFF ", "CFF2", "VORG"):
        if t in f:
            del f[t]
    m = f["maxp"]
    m.tableVersion, m.maxZones, m.maxComponentElements, m.maxComponentDepth = 0x10000, 1, 0, 0
    for a in ("maxTwilightPoints", "maxStorage", "maxFunctionDefs", "maxInstructionDefs", "maxStackElements",
              "maxSizeOfInstructions"):
        setattr(m, a, 0)
    f["head"].glyphDataFormat = 0
    p = f["post"]
    p.formatType, p.extraNames, p.mapping, p.glyphOrder = 2.0, [], {}, order
    f.sfntVersion = "\0\1\0\0"
    return f


def to_otf(f):  # TrueType outlines -> CFF (quadratic curves become exact cubics)
    if "glyf" not in f:
        return f
    order, gs, hmtx = f.getGlyphOrder(), f.getGlyphSet(), f["hmtx"]
    cs = {}
    for n in order:
        pen = T2CharStringPen(hmtx[n][0], gs)
        gs[n].draw(pen)
        cs[n] = pen.getCharString()
    for t in ("glyf", "loca", "fpgm", "prep", "cvt ", "gasp", "hdmx", "LTSH", "VDMX", "gvar", "cvar"):
        if t in f:
            del f[t]
    ps = f["name"].getDebugName(6) or "Font"
    FontBuilder(font=f).setupCFF(ps, {"FullName": f["name"].getDebugName(4) or ps}, cs, {})
    f["maxp"].tableVersion = 0x5000
    f["post"].formatType = 3.0
    return f


def info(path, fid):
    f = TTFont(path)
    n = f["name"].getDebugName
    cps = sorted((f.getBestCmap() or {}).keys())
    ranges, s = [], None
    for i, c in enumerate(cps):
        s = c if s is None else s
        if i + 1 == len(cps) or cps[i + 1] != c + 1:
            ranges.append("%04X-%04X" % (s, c))
            s = None
    fam, style = n(16) or n(1), n(17) or n(2)
    return {"fontName": n(4) or " ".join(filter(None, (fam, style))) or None, "fontFamilyName": fam,
            "fontVersion": n(5) or "Version %.3f" % f["head"].fontRevision, "fontStyle": style,
            "fileId": fid, "charCount": len(cps), "blocks": ",".join(ranges[:64])}


def merge(p1, p2, names, dest):
    f1, f2 = TTFont(p1), TTFont(p2)
    f1.flavor = f2.flavor = None
    to_ttf(f1), to_ttf(f2)
    if f2["head"].unitsPerEm != f1["head"].unitsPerEm:
        scale_upem(f2, f1["head"].unitsPerEm)
    paths, core = [dest + ".1.ttf", dest + ".2.ttf"], {"GlyphOrder", "head", "hhea", "hmtx", "maxp", "name", "OS/2",
                                                        "post", "cmap", "glyf", "loca"}
    # tables fontTools cannot merge (present in one font only, odd layout...): retry with shared tables, then the core
    shared = lambda t: t in f1 and t in f2 or t in ("GDEF", "GSUB", "GPOS")
    for i, keep in enumerate((lambda t: True, shared, core.__contains__)):
        for f, p in zip((f1, f2), paths):
            for t in [t for t in f.keys() if not keep(t)]:
                del f[t]
            f.save(p)
        try:
            m = Merger().merge(paths)
            break
        except Exception:
            if i == 2:
                raise
    for p in paths:
        os.remove(p)
    name = m["name"]
    for ids, v in (((4,), names[0]), ((1, 16), names[1]), ((5,), names[2]), ((2, 17), names[3]),
                   ((6,), re.sub(r"[^!-~]|[\[\](){}<>/%]", "", names[0])[:63])):
        for i in ids:
            if v:
                name.removeNames(nameID=i)
                name.setName(v, i, 3, 1, 0x409)
    m.save(dest)


def convert(src, name, targets, dest):
    bad = [t for t in targets if t not in FORMATS]
    if bad or not targets:
        return "Unsupported format: " + ", ".join(bad or ["(none)"])
    with zipfile.ZipFile(dest, "w", zipfile.ZIP_DEFLATED) as z:
        for t in targets:
            f = TTFont(src)
            f.flavor = None
            f = to_otf(f) if t == "otf" else to_ttf(f) if t == "ttf" else f
            f.flavor = FORMATS[t]
            buf = io.BytesIO()
            f.save(buf)
            z.writestr("%s.%s" % (name, t), buf.getvalue())


def publish(path, ext):
    token = uuid.uuid4().hex + "." + ext
    DOWNLOADS[token] = path
    return "/download/" + token


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *a):
        pass

    def reply(self, body, ctype="application/json; charset=utf-8", code=200, headers=()):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Cache-Control", "no-store")
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def session(self):
        c = dict(p.strip().split("=", 1) for p in self.headers.get("Cookie", "").split(";") if "=" in p)
        sid = c.get(COOKIE)
        return sid if sid in SESSIONS else None

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        u = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        sid = self.session()
        if u.path.startswith("/download/") and u.path[10:] in DOWNLOADS:
            name = u.path[10:]
            with open(DOWNLOADS[name], "rb") as fh:
                return self.reply(fh.read(), "application/octet-stream",
                                  headers=[("Content-Disposition", 'attachment; filename="%s"' % name)])
        if u.path == "/ajax/user_info":
            if sid and SESSIONS[sid]["user"]:
                return self.reply({"status": True, "info": {"userName": USER}, "logout": "/user/logout"})
            return self.reply({"status": False, "info": "Not signed in"})
        if u.path == "/" and q.get("g") == "api" and q.get("m") == "checkcode":
            hdr = [] if sid else [("Set-Cookie", "%s=%s; path=/" % (COOKIE, sid := new_session()))]
            w, h = (min(max(int(q.get(k) or d), 20), 400) for k, d in (("width", 140), ("height", 40)))
            return self.reply(png(SESSIONS[sid]["code"] or new_code(sid), w, h), "image/png", headers=hdr)
        if u.path == "/" and q.get("a") == "exists":
            ok = sid and SESSIONS[sid]["user"] and q.get("md5") in CONV_FILES
            return self.reply({"exists": "yes" if ok else "no"})
        if u.path in ("/", "/user/login", "/user/login/"):  # first page: hands out the base cookie
            hdr = [] if sid and u.path == "/" else [("Set-Cookie", "%s=%s; path=/" % (COOKIE, new_session()))]
            return self.reply("<html><body>Font service stand-in</body></html>", "text/html", headers=hdr)
        self.reply({"status": False, "info": "Not found"}, code=404)

    def do_POST(self):
        u = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        sid = self.session()
        s = SESSIONS.get(sid, {})
        if u.path in ("/user/", "/user") and q.get("a") == "doLogin":
            f = {k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace")).items()}
            if not sid or f.get("vCode", "").strip() != s["code"]:
                if sid:  # a failed try burns the code; the client's next dialog loads the new one
                    new_code(sid)
                return self.reply({"status": False, "error": 20031, "info": "Verification code error!"})
            if f.get("loginName") != USER or f.get("password") != PASSWORD:
                return self.reply({"status": False, "error": 20023, "info": "Account or password is wrong!"})
            del SESSIONS[sid]
            return self.reply({"status": True, "error": 0, "info": "Signed in"},
                              headers=[("Set-Cookie", "%s=%s; path=/" % (COOKIE, new_session(user=True)))])
        try:
            form = multipart(self.headers.get("Content-Type", ""), body)
        except Exception:
            form = {}
        user = s.get("user")
        if u.path == "/tool/mergefonts/":
            if form.get("merge") == "1":
                p1, p2 = MERGE_FILES.get(form.get("file1id")), MERGE_FILES.get(form.get("file2id"))
                if not (user and p1 and p2):
                    return self.reply({"result": "failed", "info": "Sign in and upload both fonts first"})
                dest = os.path.join(TMP.name, uuid.uuid4().hex + ".ttf")
                try:
                    merge(p1, p2, [form.get(k, "").strip() for k in
                                   ("newfontname", "newfamilyname", "newfontversion", "newfontstyle")], dest)
                except Exception as e:
                    return self.reply({"result": "failed", "info": str(e)})
                return self.reply({"result": "success", "downloadUrl": publish(dest, "ttf")})
            if not user or not isinstance(form.get("file"), tuple):
                return self.reply({"fileId": None, "info": "Sign in and send a font file"})
            fid = uuid.uuid4().hex[:16]
            path = os.path.join(TMP.name, fid)
            with open(path, "wb") as fh:
                fh.write(form["file"][1])
            try:
                meta = info(path, fid)
                MERGE_FILES[fid] = path
                return self.reply(meta)
            except Exception:
                return self.reply({"fileId": None, "info": "Not a font file"})
        if u.path == "/" and q.get("a") == "upload":
            if not user or not isinstance(form.get("file"), tuple):
                return self.reply("Sign in and send a font file", "text/plain; charset=utf-8")
            data = form["file"][1]
            md5 = hashlib.md5(data).hexdigest()
            path = os.path.join(TMP.name, md5)
            with open(path, "wb") as fh:
                fh.write(data)
            try:
                kind = fmt_of(TTFont(path, lazy=True))
            except Exception:
                return self.reply("Not a font file: " + form["file"][0], "text/plain; charset=utf-8")
            CONV_FILES[md5] = path
            return self.reply({"type": kind, "md5": md5})
        if u.path == "/tool/convfont/":
            src = CONV_FILES.get(form.get("filemd5"))
            if not (user and src):
                return self.reply({"result": "File not found, please upload it again"})
            name = re.sub(r'[\\/:*?"<>|\0]', "_", form.get("name", "")).strip(". ") or "font"
            dest = os.path.join(TMP.name, uuid.uuid4().hex + ".zip")
            try:
                targets = [t.strip().lower() for t in form.get("newformats", "").split(",") if t.strip()]
                err = convert(src, name, targets, dest)
            except Exception as e:
                err = "Conversion failed: %s" % e
            return self.reply({"result": err} if err else {"result": "success", "downloadUrl": publish(dest, "zip")})
        self.reply({"status": False, "info": "Not found"}, code=404)


def main():
    srv = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    if stat.S_ISFIFO(os.fstat(0).st_mode) or stat.S_ISSOCK(os.fstat(0).st_mode):  # piped stdin: stop when it closes
        threading.Thread(target=lambda: (sys.stdin.buffer.read(), _thread.interrupt_main()), daemon=True).start()
    out("PORT %d" % srv.server_address[1])
    try:
        srv.serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        srv.server_close()
        TMP.cleanup()


if __name__ == "__main__":
    main()
