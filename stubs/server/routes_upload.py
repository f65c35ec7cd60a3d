# Stand-in for the upload host: stores posted files and serves them back by GET, and serves the catalogue's
# pictures in seed.json (course and topic covers, question photos; plain solid placeholders) from files/ beside this file.
import mimetypes
import os
import re

import core
from core import reply, route, state


def save(f):
	ext = os.path.splitext(f.filename or '')[1].lower()
	if not re.match(r'^\.[a-z0-9]{1,5}$', ext):
		ext = mimetypes.guess_extension(f.content_type or '') or '.bin'
	name = '%d%s' % (state.next_id('file'), ext)
	with open(os.path.join(core.UPLOAD_DIR, name), 'wb') as out:
		out.write(f.data)
	return core.UPLOAD_BASE + name


@route('/Upload/Index')
def upload_index(req):
	if not req.files:
		return reply({'code': 0, 'msg': 'no file'}, 400)
	return {'url': save(req.files[0])}


@route('/Upload/BatchUpload')
def upload_batch(req):
	files = sorted(req.files, key=lambda f: [int(n) if n.isdigit() else n
		for n in re.split(r'(\d+)', f.field or '')])
	return [save(f) for f in files]


@route('/files', prefix=True)
def get_file(req):
	name = os.path.basename(req.path)
	path = os.path.join(core.UPLOAD_DIR, name)
	if not os.path.isfile(path):
		path = os.path.join(core.HERE, 'files', name)
	if not name or not os.path.isfile(path):
		return core.Response('not found', 'text/plain', 404)
	with open(path, 'rb') as f:
		data = f.read()
	return core.Response(data, mimetypes.guess_type(name)[0] or 'application/octet-stream')
