#!/usr/bin/env python3
"""Stand-in for the YouTube Data API v3, which can't be reached here.

Answers GET /youtube/v3/channels, /youtube/v3/playlistItems and /youtube/v3/search from
youtube_data.json beside this file, and serves thumbnail.png for every thumbnail URL.
Usage: python3 stubs/youtube_api.py [PORT]   (listens on 127.0.0.1, port 8765 by default)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "youtube_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "thumbnail.png"), "rb") as f:
    THUMBNAIL = f.read()
REQUIRED = {"channels": ["part"], "playlistItems": ["part", "playlistId"], "search": ["part"]}


class ApiError(Exception):
    def __init__(self, code, reason, message):
        super().__init__(message)
        self.body = {"error": {"code": code, "message": message,
                               "errors": [{"message": message, "domain": "global", "reason": reason}]}}


def newest_first(videos):
    return sorted(videos, key=lambda v: v["publishedAt"], reverse=True)


def limit(videos, params):
    try:
        count = int(params.get("maxResults", "5"))
    except ValueError:
        raise ApiError(400, "invalidParameter", "Invalid value for parameter: maxResults")
    if not 0 <= count <= 50:
        raise ApiError(400, "invalidParameter", "maxResults must be between 0 and 50")
    return videos[:count]


def snippet(video, base):
    channel = next(c for c in DATA["channels"] if c["id"] == video["channel"])
    thumbs = {size: {"url": "%s/vi/%s/%s.png" % (base, video["id"], size), "width": w, "height": h}
              for size, w, h in (("default", 120, 90), ("medium", 320, 180), ("high", 480, 360))}
    return {"publishedAt": video["publishedAt"], "channelId": channel["id"],
            "title": video["title"], "description": video["description"],
            "thumbnails": thumbs, "channelTitle": channel["title"]}


def answer(kind, params, base):
    if "key" not in params:
        raise ApiError(403, "forbidden",
                       "The request is missing a valid API key.")
    for name in REQUIRED[kind]:
        if name not in params:
            raise ApiError(400, "required", "Required parameter: " + name)
    if kind == "channels":
        ids = params.get("id", "").split(",")
        items = [{"kind": "youtube#channel", "id": c["id"],
                  "contentDetails": {"relatedPlaylists": {"uploads": c["uploads"]}}}
                 for c in DATA["channels"] if c["id"] in ids]
    elif kind == "playlistItems":
        playlist = params["playlistId"]
        channel = [c["id"] for c in DATA["channels"] if c["uploads"] == playlist]
        if not channel:
            raise ApiError(404, "playlistNotFound",
                           "The playlist identified with the request's playlistId parameter cannot be found.")
        videos = newest_first(v for v in DATA["videos"] if v["channel"] == channel[0])
        items = []
        for position, video in enumerate(limit(videos, params)):
            item_snippet = snippet(video, base)
            item_snippet.update({"playlistId": playlist, "position": position,
                                 "resourceId": {"kind": "youtube#video", "videoId": video["id"]}})
            items.append({"kind": "youtube#playlistItem", "id": playlist + "." + video["id"],
                          "snippet": item_snippet})
    else:
        words = params.get("q", "").lower().split()
        videos = [v for v in DATA["videos"]
                  if params.get("channelId", v["channel"]) == v["channel"]
                  and all(w in (v["title"] + " " + v["description"]).lower() for w in words)]
        if params.get("order") == "date":
            videos = newest_first(videos)
        items = [{"kind": "youtube#searchResult",
                  "id": {"kind": "youtube#video", "videoId": v["id"]},
                  "snippet": snippet(v, base)} for v in limit(videos, params)]
    return {"kind": "youtube#%sListResponse" % kind,
            "pageInfo": {"totalResults": len(items), "resultsPerPage": len(items)}, "items": items}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        if parts[0] == "vi" and len(parts) == 3:
            return self.send(200, THUMBNAIL, "image/png")
        try:
            if parts[:2] != ["youtube", "v3"] or len(parts) != 3 or parts[2] not in REQUIRED:
                raise ApiError(404, "notFound", "Not Found")
            params = {k: v[0] for k, v in parse_qs(url.query).items()}
            code, body = 200, answer(parts[2], params, "http://" + self.headers["Host"])
        except ApiError as e:
            code, body = e.body["error"]["code"], e.body
        self.send(code, json.dumps(body).encode("utf-8"), "application/json; charset=UTF-8")

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("YouTube API stand-in on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
