#!/usr/bin/env python3
"""Stand-in for the media portal the app talks to (we don't have the real one).

One server, the same handler on two ports: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:9090.
Every answer is computed from the server's state (kept in memory, seeded from data.json) and
data.json. The host name is ignored: every path is answered on every host and both ports.

Start:  python3 stubs/portal/server.py [--dir DIR]      (or PORTAL_DIR=DIR; default target/portal)
        It may run in the background (`... &`). When the ports are taken (a portal already runs)
        it waits until DIR holds the files and exits 0. PORTAL_VERBOSE=1 logs every request.
At start, when missing or when the host list changed, DIR gets:
  portal.key, portal.crt  self-signed key and certificate (PEM, for Python's ssl), with a SAN for
                          every *.example host the app names (src/main/java, src/main/cpp)
  truststore.p12          that certificate for the JVM (PKCS12, password "changeit")
  hosts                   "127.0.0.1 localhost" and "127.0.0.1 <host>" per host
                          (JVM: -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/truststore.p12
                           -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12)
and, once it listens, portal.pid: its process id (to end it by that id).
While running, files deleted from DIR (e.g. by `mvn clean`) are written again within a second.

App addresses (sn / deviceID = the ANDROID_ID the app sends):
  /link/code.php?sn=S                       {"code": "123456"}  (made on first ask, then kept)
  /link/check.php?code=C&sn=S               {"linked": "no"} | {"linked": "yes", "oauth_token": T}
  /link/status.php?sn=S&token=T             {"status": "success" | "expired" | "failed"}
  /unlink3.php?partner=android&deviceID=S   {"success": "yes"} (link and token forgotten) | {"success": "no"}
  /sistema/in3.php?sn=S                     {"content": [{title, description, textoverlaybody,
                                             shortdescriptionline1, shortdescriptionline2, url, sdposterurl}]}
  /sistema/pin.php?sn=S                     {"adultpin": "1234"}
  /sistema/vendo.php?sn=S&titulo=X          {"success": "yes"}, records X as what S is watching
  /sistema/grid.php?sn=S&tabla=peliculas|series|conciertos|adultos|mixto
                                            {"categorias": [{name, peliculas: [{titulo, poster, content_id, contenido}]}]}
  /sistema/lista.php?sn=S[&categoria=G]     {"content": [{title, description, textoverlaybody, shortdescriptionline2, url}]}
  /sistema/getcontentdata.php?gr=ID&sn=S    {id, tabla, titulo, poster, duracion, genero1..3, director,
  /sistema/getdirectdata.php?id=ID&sn=S&tabla=T   actor1..3, clasificacion, ano, sinopsis}
  /sistema/jsonid.php?id=ID|0&tipo=..&contenido=0|ID&sn=S&contenttype=T
                                            {"links": [{link, idioma, resolucion, duracion, bandwidth, suburl}]}
  /sistema/search.php?sn=S&cadena=Q         {"resultados": [{"datos": {titulo, poster, tipo: "pelicula",
                                             content_id} | {titulo, poster, tipo: "serie", contenido, tabla}}]};
                                            an empty Q: 400 {"error": "cadena vacia"}
  /sistema/epg.php?sn=S&raiz=R              {"categories": [{id, name}], "channels": [{chanid 0..n-1, name,
                                             logo, url, categories: [id], epg: [{show_name, start_time "HHMM",
                                             end_time, showlength, showdescription}]}]}  (at least three shows
                                             a channel with programmes, past the five hours if need be)
  /live/categorias.php?padre=P&sn=S         [{id, orden, descripcion, categoria, canales, subcategorias}]
  /live/canales.php?categoria=C&sn=S        [{id, titulo, poster, url, epg: [{inicio, fin, titulo,
                                             descripcion, episodio, icono}]}]  (Unix seconds; C=0: all)
  /check/<package>                          {"latestVersion": "2.0", "url": "<apk name>"}
  /apk/<name>                               the apk bytes (an empty archive, not signed like the app)
  /covers/*, /c/*, /epg/*                   one small PNG placeholder
  /streams/<n>/master.m3u8 (+ video.m3u8, audio.m3u8, subs.m3u8 and their segments),
  /streams/<n>.ts, /streams/<n>.mp4, /streams/<n>.srt   tiny stand-in media for the names data.json uses

Admin addresses (for tests and tries; JSON answers):
  /admin/ping                         {"portal": "ok"}
  /admin/device?sn=S                  the device's state {sn, code, linked, status, token, watching}
  /admin/link?code=C  (or ?sn=S)      links that device, makes its token
  /admin/unlink?sn=S                  forgets its link and token
  /admin/expire?sn=S, /admin/activate?sn=S    account status expired / active
  /admin/update?version=2.1&apk=name.apk      what the update check offers (version=2.0 and no apk: none)
  /admin/watching?sn=S                {"sn", "titulo" (last reported), "historial": [...]}
  /admin/reset                        state back to data.json
"""

import fcntl
import json
import os
import re
import shutil
import socket
import ssl
import struct
import subprocess
import sys
import threading
import time
import hashlib
import secrets
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, quote

HERE = os.path.dirname(os.path.abspath(__file__))
REPO = os.path.dirname(os.path.dirname(HERE))
DATA_FILE = os.path.join(HERE, "data.json")
HTTPS_PORT = 443
HTTP_PORT = 9090
PASSWORD = "changeit"
BASE_HOSTS = ["media-portal.example", "stream.media-portal.example", "media.example", "updates.example"]
PORTAL = "https://media-portal.example"
STREAMS = "http://stream.media-portal.example:9090/streams/"
COVERS = "http://media.example:9090/covers/"
LOGOS = "http://media.example:9090/c/"
TABLE_NAMES = {"peliculas": "Peliculas", "series": "Series", "conciertos": "Conciertos", "adultos": "Adultos"}
VERBOSE = os.environ.get("PORTAL_VERBOSE") == "1"


def log(*args):
    print("portal:", *args, file=sys.stderr, flush=True)


# ---------------------------------------------------------------- files: hosts, certificate, trust store

def app_hosts():
    """Every *.example host named in the app's sources, plus the portal's own."""
    pattern = re.compile(r"(?<![A-Za-z0-9.-])((?:[A-Za-z0-9-]+\.)+example)(?![A-Za-z0-9-]|\.[A-Za-z0-9])")
    hosts = set(BASE_HOSTS)
    for top in (os.path.join(REPO, "src", "main", "java"), os.path.join(REPO, "src", "main", "cpp")):
        for root, _, names in os.walk(top):
            for name in names:
                if name.endswith((".java", ".c", ".h")):
                    with open(os.path.join(root, name), encoding="utf-8", errors="replace") as f:
                        hosts.update(h.lower() for h in pattern.findall(f.read()))
    return sorted(hosts)


def hosts_text(hosts):
    return "127.0.0.1 localhost\n" + "".join("127.0.0.1 %s\n" % h for h in hosts)


def find_keytool():
    for cand in (shutil.which("keytool"),
                 os.path.join(os.environ.get("JAVA_HOME", ""), "bin", "keytool"),
                 "/usr/lib/jvm/java-17-openjdk-amd64/bin/keytool",
                 "/usr/lib/jvm/java-17-openjdk-arm64/bin/keytool"):
        if cand and os.path.exists(cand):
            return cand
    return None


def make_files(folder, hosts):
    """Makes key, certificate, trust store and hosts file when missing or when the hosts changed."""
    os.makedirs(folder, exist_ok=True)
    paths = {n: os.path.join(folder, n) for n in ("portal.key", "portal.crt", "truststore.p12", "hosts")}
    text = hosts_text(hosts)
    current = None
    if os.path.exists(paths["hosts"]):
        with open(paths["hosts"]) as f:
            current = f.read()
    if current == text and all(os.path.exists(p) for p in paths.values()):
        return paths
    for p in paths.values():
        if os.path.exists(p):
            os.remove(p)
    san = ",".join("DNS:" + h for h in hosts)
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-sha256", "-days", "3650",
                    "-subj", "/CN=media-portal.example", "-addext", "subjectAltName=" + san,
                    "-keyout", paths["portal.key"], "-out", paths["portal.crt"]],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    keytool = find_keytool()
    if keytool:
        subprocess.run([keytool, "-importcert", "-noprompt", "-alias", "portal", "-file", paths["portal.crt"],
                        "-keystore", paths["truststore.p12"], "-storetype", "PKCS12", "-storepass", PASSWORD],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    else:
        subprocess.run(["openssl", "pkcs12", "-export", "-nokeys", "-in", paths["portal.crt"],
                        "-out", paths["truststore.p12"], "-passout", "pass:" + PASSWORD,
                        "-jdktrust", "anyExtendedKeyUsage"],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    with open(paths["hosts"], "w") as f:
        f.write(text)
    return paths


def keep_files(paths):
    """Writes the files back from memory if something deletes them while the server runs."""
    saved = {}
    for p in paths.values():
        with open(p, "rb") as f:
            saved[p] = f.read()
    while True:
        time.sleep(1)
        for p, content in saved.items():
            if not os.path.exists(p):
                try:
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    with open(p, "wb") as f:
                        f.write(content)
                except OSError:
                    pass


# ---------------------------------------------------------------- tiny media

def png_placeholder():
    """A 4x4 grey PNG."""
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)
    raw = b"".join(b"\x00" + b"\x80\x80\x80" * 4 for _ in range(4))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 4, 4, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


PNG = png_placeholder()
TS = (b"\x47\x1f\xff\x10" + b"\xff" * 184) * 3          # three MPEG-TS null packets
MP4 = struct.pack(">I", 24) + b"ftypisom" + struct.pack(">I", 0x200) + b"isomiso2" + struct.pack(">I", 8) + b"free"
AAC = b"\xff\xf1\x50\x80\x01\x7f\xfc" + b"\x00" * 4        # one ADTS header and a few bytes
APK = b"PK\x05\x06" + b"\x00" * 18                        # an empty zip archive


# ---------------------------------------------------------------- state

def load_data():
    with open(DATA_FILE, encoding="utf-8") as f:
        return json.load(f)


class Portal:
    def __init__(self):
        self.lock = threading.Lock()
        self.reset()

    def reset(self):
        with self.lock:
            self.data = load_data()
            self.devices = {}
            self.version = dict(self.data["version"])
            for sn, seed in self.data.get("dispositivos", {}).items():
                dev = self._device(sn)
                dev["status"] = seed.get("status", "active")
                if seed.get("linked"):
                    self._link(dev)

    # all helpers below expect self.lock held
    def _device(self, sn):
        dev = self.devices.get(sn)
        if dev is None:
            used = {d["code"] for d in self.devices.values()}
            n = int(hashlib.sha256(sn.encode("utf-8")).hexdigest(), 16) % 900000 + 100000
            while str(n) in used:
                n = n + 1 if n < 999999 else 100000
            dev = {"sn": sn, "code": str(n), "linked": False, "token": "", "status": "active",
                   "watching": "", "history": []}
            self.devices[sn] = dev
        return dev

    def _link(self, dev):
        dev["linked"] = True
        dev["token"] = secrets.token_hex(16)

    def _find_code(self, code):
        for dev in self.devices.values():
            if dev["code"] == code:
                return dev
        return None

    def titles(self, table=None):
        return [t for t in self.data["titulos"] if table is None or t["tabla"] == table]

    def title(self, content_id):
        for t in self.data["titulos"]:
            if str(t["id"]) == str(content_id).strip():
                return t
        return None

    def tv_category(self, cid):
        for c in self.data["categorias_tv"]:
            if c["id"] == cid:
                return c
        return None

    def tv_subtree(self, root):
        """Ids of root and every category below it."""
        ids, todo = [], [root]
        while todo:
            cid = todo.pop(0)
            ids.append(cid)
            todo += [c["id"] for c in self.data["categorias_tv"] if c["padre"] == cid]
        return ids

    def tv_channels(self, root):
        ids = self.tv_subtree(root)
        return [ch for ch in self.data["canales"] if ch["categoria"] in ids]


PORTAL_STATE = Portal()


def cover(poster):
    return COVERS + poster + ".jpg"


def stream_links(link):
    name, kind = link["stream"], link["tipo"]
    if kind == "hls":
        return STREAMS + name + "/master.m3u8", ""
    if kind == "ts":
        return STREAMS + name + ".ts", ""
    return STREAMS + name + ".mp4", (STREAMS + name + ".srt" if link.get("subtitulos") else "")


def hour_start():
    now = time.localtime()
    return int(time.mktime((now.tm_year, now.tm_mon, now.tm_mday, now.tm_hour, 0, 0, 0, 0, -1)))


def schedule(channel, least=0):
    """The channel's programmes from the start of the current hour for five hours, repeating its list,
    and on past them until there are at least `least`."""
    start, end = hour_start(), hour_start() + 5 * 3600
    progs, out, i = channel["programas"], [], 0
    t = start
    while progs and (t < end or len(out) < least):
        name, minutes, desc, episode = progs[i % len(progs)]
        out.append({"inicio": t, "fin": t + minutes * 60, "titulo": name, "descripcion": desc,
                    "episodio": episode, "icono": channel["poster"].rsplit(".", 1)[0] + "-%d.png" % (i % len(progs)),
                    "minutos": minutes})
        t += minutes * 60
        i += 1
    return out


# ---------------------------------------------------------------- answers

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "PortalStandIn/1.0"
    timeout = 60  # idle keep-alive connections end after a minute

    def log_message(self, fmt, *args):
        if VERBOSE:
            log(self.address_string(), fmt % args)

    def setup(self):
        super().setup()
        if isinstance(self.connection, ssl.SSLSocket):
            self.connection.do_handshake()

    def do_HEAD(self):
        self.answer(head=True)

    def do_GET(self):
        self.answer(head=False)

    def answer(self, head):
        parts = urlsplit(self.path)
        path = parts.path
        q = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        try:
            result = route(path, q)
        except Exception as e:  # a bug here must not kill the server
            log("error on", self.path, repr(e))
            result = (500, {"error": "error interno"})
        code, body = result[0], result[1]
        ctype = result[2] if len(result) > 2 else None
        if ctype is None:
            body = json.dumps(body).encode("utf-8")
            ctype = "application/json; charset=utf-8"
        elif isinstance(body, str):
            body = body.encode("utf-8")
        status, start, end = code, 0, len(body) - 1
        rng = self.headers.get("Range", "")
        m = re.match(r"bytes=(\d*)-(\d*)$", rng.strip())
        if code == 200 and m and body and (m.group(1) or m.group(2)):
            if m.group(1):
                start = int(m.group(1))
                end = min(int(m.group(2)), len(body) - 1) if m.group(2) else len(body) - 1
            else:
                start = max(0, len(body) - int(m.group(2)))
            if start >= len(body):
                self.send_response(416)
                self.send_header("Content-Range", "bytes */%d" % len(body))
                self.send_header("Content-Length", "0")
                self.end_headers()
                return
            status = 206
        payload = body[start:end + 1] if status == 206 else body
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.send_header("Accept-Ranges", "bytes")
        if status == 206:
            self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, len(body)))
        self.end_headers()
        if not head:
            self.wfile.write(payload)


def route(path, q):
    p = PORTAL_STATE
    sn = q.get("sn", q.get("deviceID", "")).strip()

    # ---- linking
    if path == "/link/code.php":
        if not sn:
            return 400, {"error": "falta sn"}
        with p.lock:
            return 200, {"code": p._device(sn)["code"]}
    if path == "/link/check.php":
        with p.lock:
            dev = p.devices.get(sn)
            if dev and dev["code"] == q.get("code", "").strip() and dev["linked"]:
                return 200, {"linked": "yes", "oauth_token": dev["token"]}
            return 200, {"linked": "no"}
    if path == "/link/status.php":
        with p.lock:
            dev = p.devices.get(sn)
            if not dev or not dev["linked"] or dev["token"] != q.get("token", ""):
                return 200, {"status": "failed"}
            return 200, {"status": "expired" if dev["status"] == "expired" else "success"}
    if path == "/unlink3.php":
        with p.lock:
            dev = p.devices.get(sn)
            if not dev or not dev["linked"]:
                return 200, {"success": "no"}
            dev["linked"], dev["token"] = False, ""
            return 200, {"success": "yes"}

    # ---- catalogue
    if path == "/sistema/in3.php":
        return 200, {"content": home_rows(sn)}
    if path == "/sistema/pin.php":
        return 200, {"adultpin": p.data["pin_adultos"]}
    if path == "/sistema/vendo.php":
        titulo = q.get("titulo", "")
        if not sn:
            return 200, {"success": "no"}
        with p.lock:
            dev = p._device(sn)
            dev["watching"] = titulo
            dev["history"].append({"titulo": titulo, "hora": int(time.time())})
        return 200, {"success": "yes"}
    if path == "/sistema/grid.php":
        return 200, {"categorias": grid(q.get("tabla", ""))}
    if path == "/sistema/lista.php":
        return 200, {"content": list_rows(sn, q.get("categoria"))}
    if path in ("/sistema/getcontentdata.php", "/sistema/getdirectdata.php"):
        t = p.title(q.get("gr", q.get("id", "")))
        if t is None:
            return 404, {"error": "contenido no encontrado"}
        return 200, details(t)
    if path == "/sistema/jsonid.php":
        cid = q.get("id", "0")
        t = p.title(cid if cid.strip() not in ("", "0") else q.get("contenido", ""))
        links = []
        for link in (t["links"] if t else []):
            url, sub = stream_links(link)
            links.append({"link": url, "idioma": link["idioma"], "resolucion": link["resolucion"],
                          "duracion": link["duracion"], "bandwidth": link["bandwidth"], "suburl": sub})
        return 200, {"links": links}
    if path == "/sistema/search.php":
        if not q.get("cadena", "").strip():  # nothing to search for: refused, no results list
            return 400, {"error": "cadena vacia"}
        return 200, {"resultados": search(q.get("cadena", ""))}
    if path == "/sistema/epg.php":
        return 200, guide(int_or(q.get("raiz"), p.data["guia_tv_raiz"]))

    # ---- live TV
    if path == "/live/categorias.php":
        return 200, live_categories(int_or(q.get("padre"), 0))
    if path == "/live/canales.php":
        return 200, live_channels(int_or(q.get("categoria"), 0))

    # ---- update
    if path.startswith("/check/"):
        with p.lock:
            return 200, {"latestVersion": p.version["latestVersion"], "url": p.version["apk"]}
    if path.startswith("/apk/"):
        name = path[len("/apk/"):]
        with p.lock:
            offered = p.version["apk"]
        if name and name == offered:
            return 200, APK, "application/vnd.android.package-archive"
        return 404, {"error": "apk no encontrado"}

    # ---- images and streams
    if path.startswith(("/covers/", "/c/", "/epg/")):
        return 200, PNG, "image/png"
    if path.startswith("/streams/"):
        return stream(path[len("/streams/"):])

    # ---- admin
    if path.startswith("/admin/"):
        return admin(path[len("/admin/"):], q, sn)
    return 404, {"error": "direccion desconocida"}


def count(n, one, many):
    return "%d %s" % (n, one if n == 1 else many)


def int_or(value, default):
    try:
        return int(str(value).strip())
    except (TypeError, ValueError):
        return default


def account_text(sn):
    p = PORTAL_STATE
    c = p.data["cuenta"]
    with p.lock:
        dev = p.devices.get(sn)
        state = "unlinked" if not dev or not dev["linked"] else dev["status"]
        code = dev["code"] if dev else "-"
    return "&#8226; Dispositivo: %s&#xA;&#8226; Codigo: %s&#xA;&#8226; Estado: %s&#xA;&#8226; %s&#xA;&#8226; %s" % (
        sn or "-", code, c["estados"][state], c["plan"], c["soporte"])


def home_rows(sn):
    p = PORTAL_STATE
    s = quote(sn)
    rows = []
    for r in p.data["inicio"]:
        kind, _, arg = r["fuente"].partition(":")
        url, posters, line2, desc = "", [], "", r["descripcion"]
        if kind == "grid":
            url = "%s/sistema/grid.php?sn=%s&tabla=%s" % (PORTAL, s, arg)
            posters = [cover(t["poster"]) for t in p.titles(arg)]
            line2 = count(len(posters), "titulo", "titulos")
        elif kind == "mixto":
            url = "%s/sistema/grid.php?sn=%s&tabla=mixto" % (PORTAL, s)
            posters = [cover(t["poster"]) for t in p.titles() if t["tabla"] in p.data["mixto"]]
            line2 = count(len(posters), "titulo", "titulos")
        elif kind == "lista":
            url = "%s/sistema/lista.php?sn=%s" % (PORTAL, s)
            posters = [cover(t["poster"]) for t in p.titles("peliculas")]
            line2 = count(len(posters), "titulo", "titulos")
        elif kind in ("guia", "live"):
            root = int(arg)
            url = "%s/sistema/epg.php?sn=%s&raiz=%d" % (PORTAL, s, root) if kind == "guia" else str(root)
            posters = [LOGOS + ch["poster"] for ch in p.tv_channels(root)]
            line2 = count(len(posters), "canal", "canales")
        elif kind == "cuenta":
            desc = account_text(sn)
        six = [posters[i % len(posters)] for i in range(6)] if posters else []  # the screen reads six
        rows.append({"title": r["titulo"], "description": desc, "textoverlaybody": "|".join(six),
                     "shortdescriptionline1": r["tipo"], "shortdescriptionline2": line2, "url": url,
                     "sdposterurl": bool(posters)})
    return rows


def card(t):
    return {"titulo": t["titulo"], "poster": t["poster"], "content_id": str(t["id"]), "contenido": str(t["id"])}


def grid(table):
    p = PORTAL_STATE
    cats = []
    if table == "mixto":
        for tb in p.data["mixto"]:
            cats.append({"name": TABLE_NAMES[tb], "peliculas": [card(t) for t in p.titles(tb)]})
        return cats
    for t in p.titles(table):
        names = [c["name"] for c in cats]
        if t["categoria"] not in names:
            cats.append({"name": t["categoria"], "peliculas": []})
            names.append(t["categoria"])
        cats[names.index(t["categoria"])]["peliculas"].append(card(t))
    return cats


def list_rows(sn, genre):
    p = PORTAL_STATE
    movies = p.titles("peliculas")
    if genre is None:
        rows, genres = [], []
        for t in movies:
            if t["categoria"] not in genres:
                genres.append(t["categoria"])
        for g in genres:
            inside = [t for t in movies if t["categoria"] == g]
            posters = [cover(inside[i % len(inside)]["poster"]) for i in range(6)]  # the screen reads six
            rows.append({"title": g, "description": "Peliculas de %s: %s" % (g, ", ".join(t["titulo"] for t in inside)),
                         "textoverlaybody": "|".join(posters), "shortdescriptionline2": count(len(inside), "titulo", "titulos"),
                         "url": "%s/sistema/lista.php?sn=%s&categoria=%s" % (PORTAL, quote(sn), quote(g))})
        return rows
    return [{"title": t["titulo"], "description": t["sinopsis"], "textoverlaybody": cover(t["poster"]),
             "shortdescriptionline2": t["ano"], "url": str(t["id"])}
            for t in movies if t["categoria"] == genre]


def details(t):
    d = {"id": str(t["id"]), "tabla": t["tabla"], "titulo": t["titulo"], "poster": t["poster"],
         "duracion": t["duracion"], "director": t["director"], "clasificacion": t["clasificacion"],
         "ano": t["ano"], "sinopsis": t["sinopsis"]}
    for i in range(3):
        d["genero%d" % (i + 1)] = t["generos"][i] if i < len(t["generos"]) else ""
        d["actor%d" % (i + 1)] = t["actores"][i] if i < len(t["actores"]) else ""
    return d


def search(text):
    text = text.strip().casefold()
    out = []
    for t in PORTAL_STATE.titles():
        if text not in t["titulo"].casefold():
            continue
        if t["tabla"] == "peliculas":
            out.append({"datos": {"titulo": t["titulo"], "poster": t["poster"], "tipo": "pelicula",
                                  "content_id": str(t["id"])}})
        elif t["tabla"] == "series":
            out.append({"datos": {"titulo": t["titulo"], "poster": t["poster"], "tipo": "serie",
                                  "contenido": str(t["id"]), "tabla": "series"}})
    return out


def guide(root):
    p = PORTAL_STATE
    below = [cid for cid in p.tv_subtree(root) if cid != root]
    channels = p.tv_channels(root)
    cats = [{"id": str(c["id"]), "name": c["categoria"]} for c in p.data["categorias_tv"]
            if c["id"] in below and any(ch["categoria"] in p.tv_subtree(c["id"]) for ch in channels)]
    out = []
    for n, ch in enumerate(channels):
        chain, cid = [], ch["categoria"]
        while cid not in (root, 0) and cid is not None:
            chain.append(str(cid))
            c = p.tv_category(cid)
            cid = c["padre"] if c else None
        progs = schedule(ch, 3)  # the guide reads now, next and later
        if not progs:
            name, desc = p.data["sin_guia"]
            progs = [{"inicio": hour_start(), "fin": hour_start() + 3600, "titulo": name, "descripcion": desc,
                      "minutos": 60}]
        epg = [{"show_name": e["titulo"], "start_time": time.strftime("%H%M", time.localtime(e["inicio"])),
                "end_time": time.strftime("%H%M", time.localtime(e["fin"])), "showlength": str(e["minutos"]),
                "showdescription": e["descripcion"]} for e in progs]
        out.append({"chanid": str(n), "name": ch["titulo"], "logo": LOGOS + ch["poster"],
                    "url": channel_url(ch), "categories": chain, "epg": epg})
    return {"categories": cats, "channels": out}


def channel_url(ch):
    return stream_links({"stream": ch["stream"], "tipo": ch["tipo"]})[0]


def live_categories(parent):
    p = PORTAL_STATE
    if parent == 0:
        parent = p.data["guia_tv_raiz"]
    out = []
    for c in p.data["categorias_tv"]:
        if c["padre"] == parent:
            out.append({"id": str(c["id"]), "orden": c["orden"], "descripcion": c["descripcion"],
                        "categoria": c["categoria"], "canales": len(p.tv_channels(c["id"])),
                        "subcategorias": sum(1 for x in p.data["categorias_tv"] if x["padre"] == c["id"])})
    return out


def live_channels(category):
    p = PORTAL_STATE
    root = p.data["guia_tv_raiz"] if category == 0 else category
    out = []
    for ch in p.tv_channels(root):
        epg = [{k: e[k] for k in ("inicio", "fin", "titulo", "descripcion", "episodio", "icono")}
               for e in schedule(ch)]
        out.append({"id": str(ch["id"]), "titulo": ch["titulo"], "poster": ch["poster"],
                    "url": channel_url(ch), "epg": epg})
    return out


def known_streams():
    p = PORTAL_STATE
    names = {}
    for t in p.titles():
        for link in t["links"]:
            names[(link["stream"], link["tipo"])] = (t["titulo"], False, link.get("subtitulos", False))
    for ch in p.data["canales"]:
        names[(ch["stream"], ch["tipo"])] = (ch["titulo"], True, False)
    return names


def stream(rest):
    names = known_streams()
    hls = PORTAL_STATE.data["hls"]
    if "/" in rest:
        name, _, file = rest.partition("/")
        if (name, "hls") not in names:
            return 404, {"error": "stream desconocido"}
        title, live, _ = names[(name, "hls")]
        media = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n%s\n"
        end = "" if live else "#EXT-X-ENDLIST\n"
        a, s = hls["audio"], hls["subtitulos"]
        if file == "master.m3u8":
            return 200, ("#EXTM3U\n"
                         '#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",LANGUAGE="%s",NAME="%s",DEFAULT=YES,AUTOSELECT=YES,URI="audio.m3u8"\n'
                         '#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="subs",LANGUAGE="%s",NAME="%s",DEFAULT=NO,AUTOSELECT=YES,URI="subs.m3u8"\n'
                         '#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,CODECS="avc1.4d401f,mp4a.40.2",AUDIO="aud",SUBTITLES="subs"\n'
                         "video.m3u8\n") % (a["LANGUAGE"], a["NAME"], s["LANGUAGE"], s["NAME"]), "application/vnd.apple.mpegurl"
        if file == "video.m3u8":
            return 200, media % "video0.ts" + end, "application/vnd.apple.mpegurl"
        if file == "audio.m3u8":
            return 200, media % "audio0.aac" + end, "application/vnd.apple.mpegurl"
        if file == "subs.m3u8":
            return 200, media % "subs0.vtt" + end, "application/vnd.apple.mpegurl"
        if file == "video0.ts":
            return 200, TS, "video/mp2t"
        if file == "audio0.aac":
            return 200, AAC, "audio/aac"
        if file == "subs0.vtt":
            return 200, "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n%s\n" % title, "text/vtt; charset=utf-8"
        return 404, {"error": "archivo desconocido"}
    name, _, ext = rest.rpartition(".")
    if ext == "ts" and (name, "ts") in names:
        return 200, TS, "video/mp2t"
    if ext == "mp4" and (name, "mp4") in names:
        return 200, MP4, "video/mp4"
    if ext == "srt" and (name, "mp4") in names and names[(name, "mp4")][2]:
        title = names[(name, "mp4")][0]
        return 200, "1\n00:00:00,000 --> 00:00:05,000\n%s\n\n2\n00:00:05,000 --> 00:00:10,000\nSubtitulos de prueba\n" % title, \
            "application/x-subrip; charset=utf-8"
    return 404, {"error": "stream desconocido"}


def admin(action, q, sn):
    p = PORTAL_STATE
    if action == "ping":
        return 200, {"portal": "ok"}
    if action == "reset":
        p.reset()
        return 200, {"reset": "ok"}
    if action == "update":
        with p.lock:
            if "version" in q:
                p.version["latestVersion"] = q["version"]
            if "apk" in q:
                p.version["apk"] = q["apk"]
            return 200, dict(p.version)
    with p.lock:
        if action == "link":
            dev = p._find_code(q["code"].strip()) if q.get("code") else (p._device(sn) if sn else None)
            if dev is None:
                return 404, {"error": "codigo desconocido"}
            if not dev["linked"]:
                p._link(dev)
            return 200, public(dev)
        if not sn:
            return 400, {"error": "falta sn"}
        if action == "device":
            dev = p.devices.get(sn)
            return (200, public(dev)) if dev else (404, {"error": "dispositivo desconocido"})
        if action == "watching":
            dev = p.devices.get(sn)
            return 200, {"sn": sn, "titulo": dev["watching"] if dev else "", "historial": dev["history"] if dev else []}
        dev = p._device(sn)
        if action == "unlink":
            dev["linked"], dev["token"] = False, ""
        elif action == "expire":
            dev["status"] = "expired"
        elif action == "activate":
            dev["status"] = "active"
        else:
            return 404, {"error": "accion desconocida"}
        return 200, public(dev)


def public(dev):
    return {"sn": dev["sn"], "code": dev["code"], "linked": dev["linked"], "status": dev["status"],
            "token": dev["token"], "watching": dev["watching"]}


# ---------------------------------------------------------------- start

class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True

    def handle_error(self, request, client_address):
        if VERBOSE:
            super().handle_error(request, client_address)


def main():
    folder = os.environ.get("PORTAL_DIR") or os.path.join(REPO, "target", "portal")
    args = sys.argv[1:]
    if "--dir" in args and args.index("--dir") + 1 < len(args):
        folder = args[args.index("--dir") + 1]
    elif args and not args[0].startswith("-"):
        folder = args[0]
    folder = os.path.abspath(folder)

    def already_running(reason):
        # A portal already runs. It writes its files back if they were deleted.
        needed = [os.path.join(folder, n) for n in ("hosts", "truststore.p12")]
        for _ in range(50):
            if all(os.path.exists(n) for n in needed):
                log("already running (%s); files in %s" % (reason, folder))
                return 0
            time.sleep(0.1)
        log("ports %d/%d taken (%s) and no files in %s" % (HTTPS_PORT, HTTP_PORT, reason, folder))
        return 1

    # Bind first (a running portal makes this fail), make the files, listen last: whoever sees
    # the ports open can already read the hosts file and the trust store.
    https = Server(("127.0.0.1", HTTPS_PORT), Handler, bind_and_activate=False)
    http = Server(("127.0.0.1", HTTP_PORT), Handler, bind_and_activate=False)
    try:
        https.server_bind()
        http.server_bind()
    except OSError as e:
        https.server_close()
        http.server_close()
        return already_running(e.strerror)

    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, ".lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)  # two starters at once make the files only once
        paths = make_files(folder, app_hosts())
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(paths["portal.crt"], paths["portal.key"])
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    try:
        https.server_activate()
        http.server_activate()
    except OSError as e:
        https.server_close()
        http.server_close()
        return already_running(e.strerror)
    paths["portal.pid"] = os.path.join(folder, "portal.pid")
    with open(paths["portal.pid"], "w") as f:
        f.write("%d\n" % os.getpid())
    threading.Thread(target=keep_files, args=(paths,), daemon=True).start()
    threading.Thread(target=http.serve_forever, daemon=True).start()
    log("https://127.0.0.1:%d and http://127.0.0.1:%d; hosts and truststore.p12 in %s"
        % (HTTPS_PORT, HTTP_PORT, folder))
    try:
        https.serve_forever()
    except KeyboardInterrupt:
        pass
    return 0


if __name__ == "__main__":
    sys.exit(main())
