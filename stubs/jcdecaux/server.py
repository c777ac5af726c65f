#!/usr/bin/env python3
"""A stand-in for the JCDecaux bike-sharing API, written for this project so that the app and its
tests can run without the real server. It serves only what the app calls,
GET /stations/{number}?contract=...&apiKey=..., from the data file stations.json beside it, with
last_update set to the time of the request. Any apiKey, or none, is accepted.

Run: python3 stubs/jcdecaux/server.py [--port N]   (default 8642, on 127.0.0.1)
"""

import argparse
import json
import os
import re
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "stations.json")
STATION_PATH = re.compile(r"^/stations/(\d+)$")


def load_data():
    with open(DATA_FILE, encoding="utf-8") as data_file:
        data = json.load(data_file)
    return data["contract"], {station["number"]: station for station in data["stations"]}


class StationHandler(BaseHTTPRequestHandler):
    contract = None
    stations = {}

    def do_GET(self):
        url = urlsplit(self.path)
        match = STATION_PATH.match(url.path)
        contract = parse_qs(url.query).get("contract", [None])[0]
        station = self.stations.get(int(match.group(1))) if match else None
        if station is None or contract != self.contract:
            self.send_json(404, {"error": "Station not found"})
        else:
            self.send_json(200, dict(station, last_update=int(time.time() * 1000)))

    def send_json(self, status, body):
        payload = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


def main():
    parser = argparse.ArgumentParser(description="JCDecaux API stand-in")
    parser.add_argument("--port", type=int, default=8642)
    port = parser.parse_args().port
    StationHandler.contract, StationHandler.stations = load_data()
    server = ThreadingHTTPServer(("127.0.0.1", port), StationHandler)
    print("JCDecaux stand-in on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
