#!/usr/bin/env python3
"""Stand-in for Twitch's Helix API, so the program can be tried without Twitch.

Serves only PATCH /helix/chat/settings (slow mode), keeping each channel's setting in memory.
Usage: python3 stubs/twitch_api.py PORT TOKEN [SCOPE ...]
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

SCOPE = "moderator:manage:chat_settings"
port, token, scopes = int(sys.argv[1]), sys.argv[2], sys.argv[3:]
channels = {}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def fail(self, status, error, message):
        self.reply(status, {"error": error, "status": status, "message": message})

    def do_PATCH(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if url.path != "/helix/chat/settings":
            return self.fail(404, "Not Found", "No such endpoint")
        if self.headers.get("Authorization") != "Bearer " + token:
            return self.fail(401, "Unauthorized", "Invalid OAuth token")
        if SCOPE not in scopes:
            return self.fail(401, "Unauthorized", "Missing scope: " + SCOPE)
        broadcaster = query.get("broadcaster_id", [""])[0]
        if not broadcaster or not query.get("moderator_id", [""])[0]:
            return self.fail(400, "Bad Request", "Missing broadcaster_id or moderator_id")
        try:
            settings = json.loads(body or "{}")
        except ValueError:
            return self.fail(400, "Bad Request", "The body is not JSON")
        slow = bool(settings.get("slow_mode", False))
        wait = settings.get("slow_mode_wait_time", 30) if slow else None
        if slow and (type(wait) is not int or not 3 <= wait <= 120):
            return self.fail(400, "Bad Request", "slow_mode_wait_time must be from 3 to 120")
        channels[broadcaster] = {"broadcaster_id": broadcaster, "slow_mode": slow, "slow_mode_wait_time": wait}
        print("channel", broadcaster, "slow mode:", channels[broadcaster], flush=True)
        self.reply(200, {"data": [channels[broadcaster]]})


HTTPServer(("localhost", port), Handler).serve_forever()
