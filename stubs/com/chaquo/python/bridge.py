# Stand-in bridge for Chaquopy: run by com/chaquo/python/Python.java in /usr/bin/python3, it imports the
# project's modules (dir = argv[1]) and serves one JSON request per stdin line with one JSON reply per line
# on the saved stdout; module prints go to stderr. The `java` module's jclass(name).method(args) returns a
# marker that the JVM side carries out as a static Java call.
import importlib, json, os, sys, traceback, types
sys.path.insert(0, sys.argv[1])
out = os.fdopen(os.dup(1), "w", encoding="utf-8")
os.dup2(2, 1)
sys.stdout = sys.stderr


class JCall:
    def __init__(self, c, m, a): self.c, self.m, self.a = c, m, list(a)


class JClass:
    def __init__(self, name): self.name = name
    def __getattr__(self, m): return lambda *a: JCall(self.name, m, a)


java = sys.modules["java"] = types.ModuleType("java")
java.jclass = JClass
objs = {}


def enc(v):
    if v is None: return {"t": "none"}
    if isinstance(v, JCall): return {"t": "java", "c": v.c, "m": v.m, "a": v.a}
    if isinstance(v, (bool, int, float, str)): return {"t": "prim", "s": str(v), "b": bool(v)}
    objs[id(v)] = v
    return {"t": "ref", "id": id(v)}


for line in sys.stdin.buffer:
    try:
        r = json.loads(line)
        o, op, n = objs.get(r.get("id")), r["op"], r.get("name")
        if op == "import": v = importlib.import_module(n)
        elif op == "call": v = getattr(o, n)(*[objs[a["__ref__"]] if isinstance(a, dict) and "__ref__" in a else a for a in r["args"]])
        elif op == "get": v = getattr(o, n, None)
        elif op == "bool": v = bool(o)
        else: v = str(o)
        res = json.dumps(enc(v))
    except BaseException as e:
        traceback.print_exc()
        res = json.dumps({"t": "err", "s": "".join(traceback.format_exception_only(type(e), e)).strip()})
    out.write(res + "\n")
    out.flush()
