#!/usr/bin/env python3
"""Stand-in for the launcher's cloud and the app-upgrade servers, which can't be had here.

One local HTTP server (Python 3 standard library only) does their work from data.json:
  /content-service/auth/registerToken, /auth/refreshToken   tokens it issues, with an expiry
  /dp-service/v3/schedule                                   the home layout, etag from its content
  /content-service/source/api/secondLauncher/...            video lists, detail and related videos
  /AndroidEvent/<name>                                      uploads it stores (GET lists them)
  /uc-service/uc/json                                       device activation and login
  /ota-services/upmp/upgradeInterfaceForAz, operateInterfaceForAz   upgrade check and reports
  /files/<name>, /img/<name>.png, /web/<name>               the release file, images, web pages
Every token, key and upload lives in memory while it runs.

Usage: python3 server.py [port]   (0 picks a free port). The first line printed is
"CLOUD_URL http://127.0.0.1:<port>", the value for the launcher's -Dcloud.url setting.
"""
import hashlib
import io
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
LOCK = threading.Lock()
TOKENS = {}    # access token -> expiry (epoch seconds)
REFRESH = {}   # refresh token -> user id
DEVICES = {}   # dnum -> {"projectId", "activekey"}
STORED = {name: [] for name in ("SecondLauncherAppLaunch", "SecondLauncherTrack", "SecondLauncherErrorReport",
                                 "operateInterfaceForAz")}  # upload or report name -> bodies


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def version(text):
    return [int(n) for n in re.findall(r"\d+", text or "")]


def release_file():
    """The release package: a zip holding its version and a fixed payload of the given size."""
    rel = DATA["release"]
    payload = b"".join(hashlib.sha256(str(i).encode()).digest() for i in range(rel["size"] // 32))
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_STORED) as z:
        z.writestr(zipfile.ZipInfo("release.txt", (2020, 1, 1, 0, 0, 0)), "%s %s\n" % (rel["appid"], rel["ver"]))
        z.writestr(zipfile.ZipInfo("payload.bin", (2020, 1, 1, 0, 0, 0)), payload)
    return buf.getvalue()


RELEASE = release_file()


def png(name, width=320, height=180):
    """A solid PNG whose colour comes from its name."""
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * width for _ in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def issue_token(user_id, refresh_token):
    access = secrets.token_hex(16)
    with LOCK:
        TOKENS[access] = time.time() + DATA["tokenSeconds"]
        REFRESH[refresh_token] = user_id
    device = DATA["device"]
    return {"code": 0, "msg": "success", "authToken": {
        "accessToken": access, "refreshToken": refresh_token, "expiresSecond": DATA["tokenSeconds"],
        "clientType": device["clientType"], "projectId": device["projectId"], "userId": user_id,
        "softwareVersion": device["softwareVersion"]}}


def token_valid(token):
    with LOCK:
        return TOKENS.get(token, 0) > time.time()


REFUSED = {"code": 401, "msg": "invalid or expired token"}


class Handler(BaseHTTPRequestHandler):

    def log_message(self, *args):
        pass

    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def absolute(self, url):
        return self.base() + url if url.startswith("/") else url

    def video(self, v):
        return {"videoId": v["videoId"], "title": v["title"], "source": v["source"],
                "defaultFrontCoverUrl": self.absolute("/img/cover-%s.png" % v["videoId"])}

    def reply(self, status, body, content_type="application/json; charset=utf-8", headers=()):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for key, value in headers:
            self.send_header(key, value)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/dp-service/v3/schedule":
            if not token_valid(self.headers.get("accessToken")):
                return self.reply(200, REFUSED)
            pages = json.loads(json.dumps(DATA["pages"]))
            for page in pages:
                for row in page["items"]:
                    for item in row.get("items", []):
                        item["thumbnails"]["default"]["url"] = self.absolute(item["thumbnails"]["default"]["url"])
                        item["related"] = self.absolute(item["related"])
            etag = md5(json.dumps(pages, sort_keys=True))
            return self.reply(200, {"code": 200, "etag": etag, "data": {"list": pages}}, headers=[("ETag", '"%s"' % etag)])
        if path.startswith("/img/") and path.endswith(".png"):
            return self.reply(200, png(path[5:-4]), "image/png")
        if path.startswith("/web/"):
            title = path[5:].replace("-", " ").title()
            return self.reply(200, ("<html><body><h1>%s</h1></body></html>" % title).encode(), "text/html")
        if path == "/files/" + DATA["release"]["name"]:
            return self.send_file()
        name = path.rsplit("/", 1)[-1]
        if name in STORED:
            with LOCK:
                return self.reply(200, STORED[name])
        self.reply(404, {"code": 404, "msg": "not found"})

    def send_file(self):
        size = len(RELEASE)
        match = re.match(r"bytes=(\d+)-(\d*)$", self.headers.get("Range", ""))
        if not match:
            return self.reply(200, RELEASE, "application/vnd.android.package-archive")
        start = int(match.group(1))
        end = min(int(match.group(2)) if match.group(2) else size - 1, size - 1)
        if start > end:
            return self.reply(416, b"", "text/plain", [("Content-Range", "bytes */%d" % size)])
        self.reply(206, RELEASE[start:end + 1], "application/vnd.android.package-archive",
                   [("Content-Range", "bytes %d-%d/%d" % (start, end, size))])

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.reply(400, {"code": 400, "msg": "body is not JSON"})
        path = self.path.split("?")[0]
        if path.startswith("/content-service/"):
            return self.reply(200, self.content(path[len("/content-service"):], body))
        if path.startswith("/AndroidEvent/"):
            return self.reply(200, self.store(path.rsplit("/", 1)[-1], body))
        if path == "/uc-service/uc/json":
            return self.reply(200, self.user_centre(body))
        if path == "/ota-services/upmp/upgradeInterfaceForAz":
            return self.reply(200, self.check(body))
        if path == "/ota-services/upmp/operateInterfaceForAz":
            with LOCK:
                STORED["operateInterfaceForAz"].append(body)
            return self.reply(200, {"note": "成功"})
        self.reply(404, {"code": 404, "msg": "not found"})

    def content(self, path, body):
        if path == "/auth/registerToken":
            if body.get("grantType") != "TV":
                return {"code": 400, "msg": "grantType must be TV"}
            mac = body.get("mac", "")
            if body.get("code") != md5(mac):
                return {"code": 401, "msg": "code does not match mac"}
            return issue_token("DN" + md5(mac)[:10].upper(), secrets.token_hex(16))
        if path == "/auth/refreshToken":
            with LOCK:
                user_id = REFRESH.get(body.get("refreshToken"))
            if user_id is None:
                return {"code": 401, "msg": "unknown refresh token"}
            return issue_token(user_id, body["refreshToken"])
        if not token_valid(body.get("accessToken")):
            return REFUSED
        videos = DATA["videos"]
        if path == "/source/api/secondLauncher/getVideoList":
            def wanted(v):
                keyword = (body.get("keyword") or "").lower()
                return ((not body.get("source") or v["source"].lower() == body["source"].lower())
                        and (not body.get("category") or v["category"] == body["category"])
                        and (not keyword or keyword in (v["title"] + " " + v["keywords"]).lower()))
            found = [self.video(v) for v in videos if wanted(v)][:max(int(body.get("total") or 0), 0)]
            return {"code": 0, "videoList": found, "resultVideoListSize": len(found)}
        match = [v for v in videos if v["videoId"] == body.get("videoId")]
        if not match:
            return {"code": 404, "msg": "no such video"}
        v = match[0]
        if path == "/source/api/secondLauncher/getVideoDetail":
            return {"code": 0, "videoDetail": {
                "title": v["title"], "description": v["description"],
                "defaultFrontCoverUrl": self.absolute("/img/cover-%s.png" % v["videoId"]),
                "channel": {"channelTitle": v["channel"]},
                "statistics": {"viewCount": str(v["views"]), "likeCount": str(v["likes"]),
                               "dislikeCount": str(v["dislikes"])}}}
        if path == "/source/api/secondLauncher/getRelateVideoList":
            related = [self.video(o) for o in videos if o is not v
                       and (o["source"] == v["source"] or o["category"] == v["category"])]
            return {"code": 0, "relatedVideoList": related[:int(body.get("relatedVideoSize") or 10)]}
        return {"code": 404, "msg": "not found"}

    def store(self, name, body):
        if name not in STORED:
            return {"code": 404, "msg": "not found"}
        if self.headers.get("Key") != md5(str(body.get("timeKey", ""))):
            return {"code": 401, "msg": "Key does not match timeKey"}
        with LOCK:
            STORED[name].append(body)
        return {"code": 1000, "msg": "stored"}

    def user_centre(self, body):
        device = body.get("device") or {}
        if body.get("action") == "DeviceActive":
            dnum = "DN" + md5(device.get("devmac") or "")[:10].upper()
            key = secrets.token_hex(8)
            with LOCK:
                DEVICES[dnum] = {"projectId": device.get("deviceid") or "", "activekey": key}
            return {"error": {"code": "0"}, "device": {"dnum": dnum, "activekey": key}}
        if body.get("action") == "DeviceLogin":
            with LOCK:
                known = DEVICES.get(device.get("dnum"))
            if (not known or device.get("activekey") != known["activekey"]
                    or device.get("didtoken") != md5(known["projectId"] + known["activekey"])):
                return {"error": {"code": "2", "message": "login refused"}}
            return {"error": {"code": "0"}, "device": {"dnum": device["dnum"], "activekey": known["activekey"]}}
        return {"error": {"code": "3", "message": "unknown action"}}

    def check(self, body):
        app = body.get("app") or {}
        rel = DATA["release"]
        if not app.get("appid"):
            return {"note": "参数错误"}
        if app["appid"] != rel["appid"] or version(app.get("ver")) >= version(rel["ver"]):
            return {"note": "成功"}
        return {"note": "成功", "upgrade": {"size": str(len(RELEASE)), "md5": hashlib.md5(RELEASE).hexdigest(),
                                          "fileurl": self.absolute("/files/" + rel["name"])}}


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8090), Handler)
    print("CLOUD_URL http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
