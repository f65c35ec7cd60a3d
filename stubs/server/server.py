# Stand-in for the app's backend: an HTTP server on 127.0.0.1 answering the paths the code calls.
# Usage (as root for port 80): python3 stubs/server/server.py [--port N ...]
import argparse
import email.parser
import glob
import importlib
import json
import os
import ssl
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import core  # noqa: E402


class UploadedFile(object):
	def __init__(self, field, filename, content_type, data):
		self.field = field
		self.filename = filename or field
		self.content_type = content_type
		self.data = data


class Request(object):
	def __init__(self, method, host, path, params, files, body, json_body):
		self.method = method
		self.host = host
		self.path = path
		self.params = params
		self.files = files  # list of UploadedFile, in the order sent
		self.body = body
		self.json = json_body


def parse_body(ctype, body, params, files):
	json_body = None
	if not body:
		return None
	raw_ctype, ctype = ctype, ctype.lower()  # the multipart boundary keeps its case
	if ctype.startswith('multipart/form-data'):
		msg = email.parser.BytesParser().parsebytes(
			b'Content-Type: ' + raw_ctype.encode('latin-1') + b'\r\n\r\n' + body)
		for part in msg.get_payload() or []:
			name = part.get_param('name', header='content-disposition')
			data = part.get_payload(decode=True) or b''
			filename = part.get_filename()
			if filename is not None or (part.get_content_type() not in ('text/plain',)
					and part.get('content-type')):
				files.append(UploadedFile(name, filename, part.get_content_type(), data))
			else:
				params[name] = data.decode(part.get_content_charset() or 'utf-8', 'replace')
	elif ctype.startswith('application/x-www-form-urlencoded') or (not ctype and b'=' in body and body[:1] not in b'{['):
		for k, v in parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True):
			params[k] = v
	else:
		try:
			json_body = json.loads(body.decode('utf-8'))
		except ValueError:
			return None
		if isinstance(json_body, dict):
			for k, v in json_body.items():
				params[k] = v
	return json_body


class Handler(BaseHTTPRequestHandler):
	protocol_version = 'HTTP/1.1'

	def log_message(self, fmt, *args):
		pass

	def read_body(self):
		if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
			out = b''
			while True:
				size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
				if size == 0:
					while self.rfile.readline() not in (b'\r\n', b'\n', b''):
						pass
					return out
				out += self.rfile.read(size)
				self.rfile.readline()
		n = int(self.headers.get('Content-Length') or 0)
		return self.rfile.read(n) if n else b''

	def handle_any(self):
		url = urlsplit(self.path)
		params = core.Params()
		for k, v in parse_qsl(url.query, keep_blank_values=True):
			params[k] = v
		files = []
		body = self.read_body()
		json_body = parse_body(self.headers.get('Content-Type', '').strip(), body, params, files)
		host = (self.headers.get('Host') or '').split(':')[0]
		shown = params.as_sent()
		for f in files:
			shown[f.field] = '<file %s %d bytes>' % (f.filename, len(f.data))
		print('%s %s%s %s' % (self.command, host, url.path, json.dumps(shown, ensure_ascii=False)),
			flush=True)
		func = core.find_route(url.path)
		if func is None:
			print('404 %s%s' % (host, url.path), flush=True)
			resp = core.Response('not found: %s' % url.path, 'text/plain; charset=utf-8', 404)
		else:
			try:
				resp = func(Request(self.command, host, url.path, params, files, body, json_body))
				if not isinstance(resp, core.Response):
					resp = core.reply(resp)
			except Exception:
				traceback.print_exc()
				sys.stdout.flush()
				resp = core.Response('server error', 'text/plain; charset=utf-8', 500)
		self.send_response(resp.status)
		self.send_header('Content-Type', resp.content_type)
		self.send_header('Content-Length', str(len(resp.body)))
		self.end_headers()
		if self.command != 'HEAD':
			self.wfile.write(resp.body)

	do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


def load_routes():
	here = os.path.dirname(os.path.abspath(__file__))
	for path in sorted(glob.glob(os.path.join(here, 'routes_*.py'))):
		importlib.import_module(os.path.basename(path)[:-3])


def main():
	ap = argparse.ArgumentParser(description='stand-in backend')
	ap.add_argument('--port', type=int, action='append', default=[],
		help='extra port to listen on (port 80 is always used)')
	ap.add_argument('--host', default='127.0.0.1')
	args = ap.parse_args()
	load_routes()
	os.makedirs(core.SMS_DIR, exist_ok=True)
	os.makedirs(core.UPLOAD_DIR, exist_ok=True)
	servers = []
	for port in [80] + [p for p in args.port if p != 80]:
		srv = ThreadingHTTPServer((args.host, port), Handler)
		srv.daemon_threads = True
		servers.append(srv)
		print('listening on %s:%d' % (args.host, port), flush=True)
	# https://api.tutoring.example: TLS on 443 with the self-signed test certificate beside this file
	try:
		tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
		here = os.path.dirname(os.path.abspath(__file__))
		tls.load_cert_chain(os.path.join(here, 'tls-cert.pem'), os.path.join(here, 'tls-key.pem'))
		srv = ThreadingHTTPServer((args.host, 443), Handler)
		srv.socket = tls.wrap_socket(srv.socket, server_side=True)
		srv.daemon_threads = True
		servers.append(srv)
		print('listening on %s:443 (TLS)' % args.host, flush=True)
	except OSError as e:
		print('no TLS on 443: %s' % e, flush=True)
	for srv in servers[1:]:
		threading.Thread(target=srv.serve_forever, daemon=True).start()
	try:
		servers[0].serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == '__main__':
	main()
